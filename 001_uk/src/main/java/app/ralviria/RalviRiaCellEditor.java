/*
 * Supplies the editing component for each cell of a RalviRiaJobTableModel table. Column 0 edits
 * text in the inherited input field, columns 1 and 2 show read-only labels, and column 3 shows an
 * action panel on every row but the last. getTableCellEditorComponent stores the row and column
 * first. getCellEditorValue, getColumnFlag and getMaxLength then read that stored column, so they
 * refer to the cell most recently handed out.
 */
package app.ralviria;

import core.AppContext;
import core.EntryCellEditor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import uk.co.dorderio.vdrive.EntryActionPanel;
import uk.co.dorderio.vdrive.VDrive;

public final class RalviRiaCellEditor extends EntryCellEditor
        implements
                TableCellEditor {

    private Component editorComponent;
    private JTable table;

    /**
     * Passes the drive to the base editor, then configures from the context's online state,
     * permissions and options, read through a VDrive cast.
     */
    public RalviRiaCellEditor(VDrive drive) {
        super(drive, true);
        getColumn();
        configure(((VDrive) getContext()).isOnline(),
                ((VDrive) getContext()).getPermissions(),
                ((VDrive) getContext()).getOptions());
    }

    public final void confirmEdit() {
        stopCellEditing();
    }

    public final int getColumnFlag() {
        // Looks up the width and flag arrays from RalviRiaItemTableModel using the current
        // column index.
        return RalviRiaItemTableModel.columnFlags[getColumn()];
    }

    /**
     * The item model's width array serves as the maximum input length for the current column, e.g.
     * 9 for column 2 and -1 for column 7.
     */
    public final int getMaxLength() {
        return RalviRiaItemTableModel.columnWidths[getColumn()];
    }

    @Override
    public final Component getTableCellEditorComponent(JTable aTable,
            Object value, boolean isSelected, int row, int column) {
        // Row and column are stored before anything else because the switch below and the later
        // getters all read getColumn.
        setColumn(column);
        setRow(row);
        table = aTable;
        // The cast expects the table's model to be a RalviRiaJobTableModel, so using this editor
        // with another model throws ClassCastException.
        RalviRiaJobTableModel model = (RalviRiaJobTableModel) aTable
                .getModel();

        switch (getColumn()) {
        case 0:
            // Column 0 loads the value into the shared input field, and getCellEditorValue later
            // returns that field's text.
            setValue(value);
            editorComponent = getInputField();
            break;

        case 1: // fall through
        case 2:
            // A null cell value here throws NullPointerException from toString.
            editorComponent = new JLabel();
            ((JLabel) editorComponent).setText(value.toString());
            break;

        case 3:
            // the last row gets no action panel
            if (row != model.getRowCount() - 1) {
                // For example, with getRowCount of 5, rows 0 to 3 get a panel and row 4 an empty
                // label.
                editorComponent = new EntryActionPanel((VDrive) getContext(),
                        (RalviRiaJobTableModel) table.getModel(), column, row,
                        false, this);
            } else {
                editorComponent = new JLabel();
            }
            // Both branches take this cell's background and this column's foreground from the
            // model.
            editorComponent.setBackground(model.getCellBackground(row, column,
                    isSelected));
            editorComponent.setForeground(model.getColumnForeground(column));
            break;

        default:
            // Any other column gets an empty label.
            editorComponent = new JLabel();
            break;
        }
        return editorComponent;
    }

    @Override
    public final Object getCellEditorValue() {
        // Only column 0 produces a value; every other column returns null.
        if (getColumn() == 0)
            return getInputField().getText();

        return null;
    }

    @Override
    public final AppContext getContext() {
        return super.getContext();
    }

}
