package ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import core.AppContext;

/**
 * The base of the program's cell renderers: a fixed alignment and, if given, a fixed border.
 */
public class BaseCellRenderer extends DefaultTableCellRenderer {

  private final AppContext context;
  private final Border border;

  /**
   * @param alignment a SwingConstants value: 0 centre, 2 left, 4 right
   */
  public BaseCellRenderer(AppContext context, int alignment, Border border) {
    this.context = context;
    this.border = border;
    // Set once here; getTableCellRendererComponent never changes it, so every cell keeps this
    // alignment.
    setHorizontalAlignment(alignment);
  }

  public BaseCellRenderer(AppContext context, int alignment) {
    this(context, alignment, null);
  }

  public AppContext getContext() {
    return context;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The superclass sets the text, colours and its own focus border. Setting ours afterwards
    // replaces that, so focused cells keep the fixed border too.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (border != null) setBorder(border);
    // One component is reused for every cell, so state set for one cell carries over to the next
    // unless it is set again.
    return this;
  }
}
