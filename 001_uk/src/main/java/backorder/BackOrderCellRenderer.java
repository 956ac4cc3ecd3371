/*
 * Renders back-order cells with colours taken from BackOrderTableModel. A ProductButtons value is
 * drawn as the component itself with the model's cell background. Any other value goes through the
 * base renderer and then gets the model's column foreground and cell background.
 */
package backorder;

import core.AppContext;

import ui.BaseCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;

public final class BackOrderCellRenderer extends BaseCellRenderer {
  public BackOrderCellRenderer(final AppContext context, final int alignment, 
    final Border border){
    super(null, alignment, border);
  }
  public BackOrderCellRenderer(final AppContext context, final int alignment){
    super(null, 0);
  }
  @Override
  public final Component getTableCellRendererComponent(final JTable table, Object value,
    final boolean isSelected, final boolean hasFocus, final int row, final int column) {
    Component renderer;
    // The buttons keep their own foreground; only text cells take the column colour, which is how
    // Status gets its highlighted text.
    if(value instanceof ProductButtons){
      renderer = (ProductButtons) value;
      renderer.setBackground(((BackOrderTableModel) table.getModel()).getCellBackground(row, column, isSelected));
    }else{
      renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      renderer.setForeground(((BackOrderTableModel) table.getModel()).getColumnForeground(column));
      renderer.setBackground(((BackOrderTableModel) table.getModel()).getCellBackground(row, column, isSelected));
    }
    return renderer;
  }
}
