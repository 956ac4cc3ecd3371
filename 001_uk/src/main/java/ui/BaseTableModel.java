package ui;

import javax.swing.table.DefaultTableModel;

import core.AppContext;
import tables.TableOwner;

/**
 * The base of a table model that belongs to one table, its owner.
 */
public abstract class BaseTableModel extends DefaultTableModel {

  private final AppContext context;
  private final TableOwner table;

  /**
   * @param data the first rows
   * @param names the column names
   */
  public BaseTableModel(AppContext context, TableOwner table, Object[][] data, Object[] names) {
    // Runs before context and table are set, so methods the superclass constructor calls see both
    // null.
    super(data, names);
    this.context = context;
    this.table = table;
  }

  public AppContext getAppContext() {
    return context;
  }

  public TableOwner getOwnerTable() {
    return table;
  }
}
