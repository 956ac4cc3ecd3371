/*
 * Cell editor for the back-order table that lets the buttons column take input. For column 36 it
 * hands back the row's own ProductButtons component, coloured as the model dictates; for any other
 * column it hands back a blank label. Editing yields no value, and the model re-prepares its items
 * instead of storing one.
 */
package backorder;

import core.AppContext;
import core.EntryCellEditor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import uk.co.dorderio.vdrive.VDrive;

public final class BackOrderCellEditor extends EntryCellEditor implements TableCellEditor {
  private Component editorComponent;
  public BackOrderCellEditor(final VDrive drive){
    super(drive, true);
    super.getColumn();
    // Set-up is driven by the drive's online state, permissions and options, read once here.
    configure(drive.isOnline(), drive.getPermissions(), drive.getOptions());
  }
  public final void confirmEdit(){stopCellEditing();}
  /**
   * Both return the current column's viewIndex and sortOrder from COLUMNS; ColumnDefinition fixes
   * those at -1, so both give -1.
   */
  public final int getMaxLength(){return BackOrderTableModel.COLUMNS.getViewIndex(super.getColumn());}
  public final int getColumnFlag(){return BackOrderTableModel.COLUMNS.getSortOrder(super.getColumn());}
  @Override
  public final Component getTableCellEditorComponent(final JTable jTable, final Object value, final boolean isSelected, final int row, final int column) {
    // Column and row are stored first because the switch below reads the column back through
    // getColumn.
    super.setColumn(column);
    super.setRow(row);
    final BackOrderTableModel model = (BackOrderTableModel) jTable.getModel();
    switch (this.getColumn()) {
      // Column 36 is the only column BackOrderColumns marks editable, so JTable normally asks for
      // an editor only there.
      case 36: {
        editorComponent = (ProductButtons) model.getValueAt(row, column);
        editorComponent.setBackground(model.getCellBackground(row, column, isSelected));
        editorComponent.setForeground(model.getColumnForeground(column));
        break;
      }
      default: {
        editorComponent = new JLabel();
      }
    }
    return editorComponent;
  }
  /**
   * When editing stops, JTable passes this null to the model's setValueAt, which ignores the
   * value.
   */
  @Override
  public final Object getCellEditorValue(){return null;}
  @Override
  public final AppContext getContext(){return super.getContext();}
}
