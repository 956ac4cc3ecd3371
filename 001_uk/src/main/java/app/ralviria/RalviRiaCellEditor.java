package app.ralviria;

import core.AppContext;
import core.EntryTable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import uk.co.dorderio.vdrive.EntryActionPanel;
import uk.co.dorderio.vdrive.VDrive;

/**
 * Cell editor for the shelf label job table. It picks an editor component for each cell based on
 * the column.
 */
public final class RalviRiaCellEditor extends EntryTable
        implements
                TableCellEditor {

    private Component editorComponent;
    private JTable table;

    public RalviRiaCellEditor(VDrive drive) {
        super(drive, true);
        getColumnIndex();
        configure(((VDrive) getDrive()).isOnline(),
                ((VDrive) getDrive()).getPermissions(),
                ((VDrive) getDrive()).getOptions());
    }

    public final void finishEditing() {
        stopCellEditing();
    }

    public final int getColumnFlag() {
        // Looks up the width and flag arrays from RalviRiaItemTableModel using the current
        // column index.
        return RalviRiaItemTableModel.columnFlags[getColumnIndex()];
    }

    public final int getColumnWidth() {
        return RalviRiaItemTableModel.columnWidths[getColumnIndex()];
    }

    @Override
    public final Component getTableCellEditorComponent(JTable aTable,
            Object value, boolean isSelected, int row, int column) {
        setColumnIndex(column);
        setRowIndex(row);
        table = aTable;
        // The cast expects the table's model to be a RalviRiaJobTableModel, so using this editor
        // with another model throws ClassCastException.
        RalviRiaJobTableModel model = (RalviRiaJobTableModel) aTable
                .getModel();

        switch (getColumnIndex()) {
        case 0:
            applyValue(value);
            // Column 0 shows its value in a disabled editor panel, and getCellEditorValue returns
            // that panel's text.
            getEditorPanel().setEnabled(false);
            editorComponent = getEditorPanel();
            break;

        case 1: // fall through
        case 2:
            editorComponent = new JLabel();
            ((JLabel) editorComponent).setText(value.toString());
            break;

        case 3:
            // the last row gets no action panel
            if (row != model.getRowCount() - 1) {
                editorComponent = new EntryActionPanel((VDrive) getDrive(),
                        (RalviRiaJobTableModel) table.getModel(), column, row,
                        false, this);
            } else {
                editorComponent = new JLabel();
            }
            editorComponent.setBackground(model.getCellBackground(row, column,
                    isSelected));
            editorComponent.setForeground(model.getTextColor(column));
            break;

        default:
            editorComponent = new JLabel();
            break;
        }
        return editorComponent;
    }

    @Override
    public final Object getCellEditorValue() {
        if (getColumnIndex() == 0)
            return getEditorPanel().getText();

        // Only column 0 produces an editor value; every other column returns null.
        return null;
    }

    @Override
    public final AppContext getDrive() {
        return (VDrive) super.getDrive();
    }

}
