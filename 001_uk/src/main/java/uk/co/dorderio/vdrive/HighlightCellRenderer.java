package uk.co.dorderio.vdrive;

import java.awt.Component;

import javax.swing.JTable;

import tables.ItemTableModelBase;
import ui.BaseCellRenderer;

/**
 * Draws a cell in the colours its ItemTableModelBase gives. A cell of the action column whose
 * value is a component (its buttons) is drawn as that component.
 */
public class HighlightCellRenderer extends BaseCellRenderer {

  private final int actionColumn;

  /**
   * @param alignment a SwingConstants value: 0 centre, 2 left, 4 right
   * @param actionColumn the model column that holds the row's buttons
   */
  public HighlightCellRenderer(VDrive drive, int alignment, int actionColumn) {
    super(drive, alignment);
    this.actionColumn = actionColumn;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The table's model must be an ItemTableModelBase, or this cast throws ClassCastException.
    ItemTableModelBase model = (ItemTableModelBase)table.getModel();
    // After the user drags columns, view and model indexes differ; actionColumn and the colours
    // use model indexes.
    int modelColumn = table.convertColumnIndexToModel(column);
    if (modelColumn == actionColumn && value instanceof Component) {
      Component component = (Component)value;
      // The buttons take the cell's background so they match the row; their foreground is left
      // alone.
      component.setBackground(model.getCellBackground(row, modelColumn, isSelected));
      return component;
    }
    Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    component.setForeground(model.getColumnForeground(modelColumn));
    component.setBackground(model.getCellBackground(row, modelColumn, isSelected));
    return component;
  }
}
