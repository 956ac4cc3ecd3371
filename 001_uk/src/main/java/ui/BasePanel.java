package ui;

import javax.swing.JPanel;

import core.AppContext;
import core.AppWindow;
import core.AppFrame;
import core.Refreshable;
import tables.TableOwner;

/**
 * The base of a panel of buttons shown in one cell of a table: it knows its table, its row and
 * column, and the window it belongs to.
 */
public abstract class BasePanel extends JPanel implements Refreshable {

  private final AppContext context;
  private final AppFrame window;
  private final TableOwner table;
  /**
   * Both start at 0 until setRow and setColumn are called. Nothing in this class updates them when
   * the table's rows move.
   */
  private int row;
  private int column;

  public BasePanel(AppContext context, AppFrame window, TableOwner table) {
    this.context = context;
    this.window = window;
    this.table = table;
  }

  /**
   * Returns the context passed to the constructor, under the name getDrive.
   */
  public AppContext getDrive() {
    return context;
  }

  public AppWindow getWindow() {
    return window;
  }

  public TableOwner getTable() {
    return table;
  }

  public final int getRow() {
    return row;
  }

  public final void setRow(int row) {
    this.row = row;
  }

  public final int getColumn() {
    return column;
  }

  public final void setColumn(int column) {
    this.column = column;
  }
}
