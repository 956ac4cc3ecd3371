package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import tables.TableOwner;

/**
 * The table of one order's lines. It builds the order model, its renderer, the listeners and one
 * row-button panel (OrderLineActionPanel, column 33) per line, and answers the model's questions
 * about cells.
 */
public class OrderTable extends JPanel implements TableOwner {

  /** The column of the row buttons. */
  public static final int ACTION_COLUMN = 33;

  /** Each column's width key after the prefix and "Column" (DefaultSettings: ordersColumnCode, offersColumnCode...). */
  private static final String[] COLUMN_KEYS = {
    "Line", "Stock", "ExpressPick", "Code", "Quantity", "Requested", "Cut", "Status", "Supplier", "Range",
    "Description", "ShortDescription", "Case", "Weight", "Volume", "Trade", "Band", "Cost", "Settlement", "NettPrice",
    "OfferSaving", "TotalExSett", "Total", "VATRate", "VATValue", "RRP", "Price", "MarkUp", "Margin", "POR",
    "Notes", "Reason", "Barcode", "Buttons"};

  private final VDrive drive;
  private final MainWindow window;
  private final OrderTableModel model;
  private final Grid table;

  public OrderTable(VDrive drive, MainWindow window) {
    super(new BorderLayout());
    this.drive = drive;
    this.window = window;
    model = new OrderTableModel(drive, this, OrderTableModel.COLUMN_NAMES);
    // A new order has no lines.
    model.setRowCount(0);
    table = new Grid(model);
    OrderCellRenderer renderer = new OrderCellRenderer(drive, SwingConstants.LEFT);
    // JTable picks a renderer by column class, so each class in use is mapped, or Swing's own
    // Number renderer would apply.
    for (Class type : new Class[] {Object.class, Number.class, Integer.class, Double.class, String.class, OrderLineActionPanel.class})
      table.setDefaultRenderer(type, renderer);
    // The row buttons are edited in place: a click starts the "edit" and reaches the button.
    table.setDefaultEditor(OrderLineActionPanel.class, new ButtonEditor());
    table.setRowHeight(22);
    // With auto-resize off, the widths from settings stay as set, and the table scrolls sideways.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.addMouseListener(new OrderMouseListener(this));
    table.getSelectionModel().addListSelectionListener(new OrderSelectionListener(this));
    table.getColumnModel().getSelectionModel().addListSelectionListener(new OrderColumnSelectionListener(this));
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  public VDrive getDrive() {
    return drive;
  }

  public MainWindow getMainWindow() {
    return window;
  }

  /** Where the model finds the offers: the program itself. */
  public VDrive getOwnerWindow() {
    return drive;
  }

  public OrderTableModel getTableModel() {
    return model;
  }

  public Grid getTable() {
    return table;
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  /**
   * @param blankAsZero what an empty or non-numeric cell gives: 0 when true, else -1
   */
  public int getIntAt(int row, int column, boolean blankAsZero) {
    // An out-of-range row counts as blank. For example, getSelectedRow() gives -1 when nothing is
    // selected.
    Object value = row >= 0 && row < model.getRowCount() ? model.getValueAt(row, column) : null;
    // intValue truncates, so 2.9 gives 2.
    if (value instanceof Number) return ((Number)value).intValue();
    if (value != null) {
      try {
        return Integer.parseInt(value.toString().trim());
      } catch (NumberFormatException e) {
        // not a number: as blank
      }
    }
    return blankAsZero ? 0 : -1;
  }

  /** Lays the columns out by the settings' width keys of the prefix ("orders", "offers"); width 0 hides a column. */
  public void applyColumnWidths(String prefix) {
    // COLUMN_KEYS is in model-column order, so key 33 ("Buttons") is ACTION_COLUMN. For example,
    // "orders" and "Code" make "ordersColumnCode".
    for (int column = 0; column < COLUMN_KEYS.length; column++)
      setColumnWidth(column, drive.getSettings().getInt(prefix + "Column" + COLUMN_KEYS[column]));
  }

  /** Sets the width of a column (by its model index); 0 hides it. */
  public void setColumnWidth(int modelColumn, int width) {
    // The index is the model's and is mapped to the view, because the user may move columns.
    TableColumn column = table.getColumnModel().getColumn(table.convertColumnIndexToView(modelColumn));
    column.setMinWidth(width > 0 ? 15 : 0);
    // A maximum of 0 keeps a hidden column from being dragged open.
    column.setMaxWidth(width > 0 ? Integer.MAX_VALUE : 0);
    column.setPreferredWidth(width);
  }

  /** Keeps the shown columns' widths under the same keys, for the settings saved at exit. */
  public void storeColumnWidths(String prefix) {
    // Hidden columns are not written, so their stored width stays as it was.
    for (TableColumn column : Collections.list(table.getColumnModel().getColumns()))
      if (column.getPreferredWidth() > 0) drive.getSettings().setInt(prefix + "Column" + COLUMN_KEYS[column.getModelIndex()], column.getPreferredWidth());
  }

  /** A product line's fixed columns, from the catalogue. */
  protected void fillLine(int row, Product product) {
    // These go to columns 1 to 14. The three nulls clear Quantity, Requested and Cut.
    Object[] values = {
      Integer.valueOf(product.getStockPosition()), product.isExpressPick() ? "Y" : "N", Integer.valueOf(product.getProductCode()), null, null, null,
      product.getStatusLabel(), product.getSupplier(), product.getRange(), product.getDescription(), product.getShortDescription(),
      Integer.valueOf(product.getCaseFactor()), Double.valueOf(product.getWeight()), Double.valueOf(product.getVolume())};
    for (int i = 0; i < values.length; i++)
      getTableModel().setValueAt(values[i], row, i + 1);
    // 32 is the Barcode column.
    getTableModel().setValueAt(product.getSingleBarcode(), row, 32);
  }

  /** The account's settlement on a band price, to the penny: the nett price is the band price less it (the Products tab's too). */
  static double settlement(double band, ProductGroup group) {
    // For example, a band of 10.00 with a fraction of 0.025 gives 0.25, so the nett price is 9.75.
    return VDrive.round(band * group.getPriceFraction(), 2);
  }

  /** The price columns of a line, from its product, the account and the quantity. */
  protected void priceLine(int row, Product product, ProductGroup group) {
    if (product == null || group == null) return;
    // A blank quantity counts as 0, so the totals come out 0.
    int quantity = getIntAt(row, 4, true);
    // At least 1, so the per-unit prices never divide by zero.
    int caseFactor = Math.max(product.getCaseFactor(), 1);
    double band = product.getNettPrice(group);
    double settlement = settlement(band, group);
    double nett = band - settlement;
    double total = VDrive.round(nett * quantity, 2);
    // These go to columns 15 to 29. Column 20 (OfferSaving) is written back unchanged. For
    // example, a band of 12.00, case 6, quantity 2 and fraction 0.025 give trade 2.00, settlement
    // 0.30, nett 11.70, cost 1.95, total ex settlement 24.00, total 23.40, and VAT at 20% of 4.68.
    Object[] values = {
      Double.valueOf(VDrive.round(band / caseFactor, 2)), Double.valueOf(band), Double.valueOf(VDrive.round(nett / caseFactor, 2)),
      Double.valueOf(settlement), Double.valueOf(nett), getTableModel().getValueAt(row, 20), Double.valueOf(VDrive.round(band * quantity, 2)),
      Double.valueOf(total), Double.valueOf(product.getVatRate()), Double.valueOf(VDrive.round(total * product.getVatRate() / 100, 2)),
      product.getRrp(), product.getPrice(), product.getMarkUpFor(group.getReference(), group.getPriceFraction(), 1),
      product.getMarginFor(group.getReference(), group.getPriceFraction(), 1), product.getPorFor(group.getReference(), group.getPriceFraction(), 1)};
    for (int i = 0; i < values.length; i++)
      getTableModel().setValueAt(values[i], row, i + 15);
  }

  /** Adds an empty line with its row buttons and returns its index. */
  protected int appendLine() {
    Object[] row = new Object[OrderTableModel.COLUMN_NAMES.length];
    // This line number is provisional; renumber sets every line's number.
    row[0] = Integer.valueOf(model.getRowCount() + 1);
    // Each line gets its own panel, which holds that line's row.
    row[ACTION_COLUMN] = new OrderLineActionPanel(drive, window, this);
    model.addRow(row);
    renumber();
    return model.getRowCount() - 1;
  }

  /** Removes a line and numbers the others again. */
  protected void removeLine(int row) {
    // A pending edit is committed first, so it is not left on a row index that another line moves
    // into.
    table.stopCellEditing();
    model.removeRow(row);
    renumber();
  }

  /** Line numbers and the row buttons' rows follow the rows' places. */
  protected void renumber() {
    // The panels keep their row index, so after a removal they would otherwise act on the wrong
    // line.
    for (int row = 0; row < model.getRowCount(); row++) {
      model.setValueAt(Integer.valueOf(row + 1), row, 0);
      Object panel = model.getValueAt(row, ACTION_COLUMN);
      if (panel instanceof OrderLineActionPanel) {
        ((OrderLineActionPanel)panel).setRow(row);
        ((OrderLineActionPanel)panel).setColumn(ACTION_COLUMN);
      }
    }
  }

  /** A double click on a line shows its product on the Products tab. */
  public void handleClick(MouseEvent e) {
    int row = table.rowAtPoint(e.getPoint());
    // A blank code gives -1, and a click outside the rows (rowAtPoint -1) does too, so no lookup
    // is made.
    if (e.getClickCount() == 2 && getIntAt(row, 3, false) >= 0) {
      int productRow = drive.findProductRow(getIntAt(row, 3, false), true);
      if (productRow >= 0) {
        window.getProductsWindow().display(productRow);
        window.selectTab("Products");
      }
    }
  }

  /** The selected line's product becomes the program's current product. */
  public void handleSelection(ListSelectionEvent e) {
    int row = table.getSelectedRow();
    // While a selection is still adjusting (a drag), nothing is selected yet; only the final row
    // counts.
    if (!e.getValueIsAdjusting() && getIntAt(row, 3, false) >= 0) {
      int index = drive.findProduct(getIntAt(row, 3, false), false);
      if (index >= 0) drive.selectProduct(index);
    }
  }

  /** The order's JTable. */
  public static final class Grid extends JTable {

    Grid(OrderTableModel model) {
      super(model);
    }

    /** Commits a cell being edited, so the model holds what the user typed. */
    public void stopCellEditing() {
      if (isEditing()) getCellEditor().stopCellEditing();
    }

    /** An edit that leaves the cell as it was changes nothing, so the order is not marked changed. */
    @Override
    public void setValueAt(Object value, int row, int column) {
      // The values are compared as text, with null as "". So null against "" or 5 against "5" is
      // no change.
      if (!java.util.Objects.toString(value, "").equals(java.util.Objects.toString(getValueAt(row, column), ""))) super.setValueAt(value, row, column);
    }
  }

  /** Shows a line's row buttons as the editor of their cell. */
  private static final class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

    private Object panel;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // The same panel is returned as the editor value, so stopping the edit puts it back into the
      // model.
      panel = value;
      ((OrderLineActionPanel)value).setRow(row);
      return (Component)value;
    }

    @Override
    public Object getCellEditorValue() {
      return panel;
    }
  }
}
