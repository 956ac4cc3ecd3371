package tables;

import java.awt.Color;

import javax.swing.table.DefaultTableModel;

import core.AppContext;

/**
 * The base of the program's table models: rows that can be deleted, a correction that can be
 * undone, and per-cell colours for the renderers and editors.
 */
public abstract class ItemTableModelBase extends DefaultTableModel {

  private final AppContext context;
  private final TableOwner owner;

  /**
   * @param data the first rows
   * @param names the column names, or null when the subclass names its columns
   */
  public ItemTableModelBase(AppContext context, TableOwner owner, Object[][] data, Object[] names) {
    // The superclass constructor runs before context and owner are set, so any override it calls
    // sees both still null.
    super(data, names);
    this.context = context;
    this.owner = owner;
  }

  public AppContext getContext() {
    return context;
  }

  public TableOwner getOwner() {
    return owner;
  }

  /** The text colour of the column. */
  public abstract Color getColumnForeground(int column);

  /** The background of the cell. */
  public abstract Color getCellBackground(int row, int column, boolean isSelected);

  /** True when the row has something to undo. */
  public abstract boolean canUndo(int row);

  /** Undoes the row's correction. */
  public abstract void undoCorrection(int row);

  /**
   * Sorts by the clicked column and gives the row where the selected row now stands.
   *
   * @return the new row, or a negative value when there is none
   */
  public abstract int sortAndFindRow(int column, int selectedRow);

  /** Deletes the row. */
  public void deleteRow(int row) {
    // removeRow throws ArrayIndexOutOfBoundsException for a row that is out of range, and on
    // success tells the table's listeners the row was deleted.
    removeRow(row);
  }
}
