package backorder;

import app.request.BackOrderDeleteRequest;
import app.request.BackOrderLoadRequest;
import app.request.VDriveRequest;

import core.Refreshable;

import datamodel.BackOrderItem;
import datamodel.BackOrderItems;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import network.Request;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import tables.TableOwner;

import uk.co.dorderio.vdrive.BaseTab;
import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.ProductGroup;
import uk.co.dorderio.vdrive.UserPermissions;
import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

/**
 * The Back Orders tab: the items the wholesaler holds on back order for the selected account's
 * delivery point, loaded from the server (Refresh), sorted by a click on a column header, deleted
 * from the server, printed, and put into the current order with each row's buttons.
 */
public class BackOrdersTab extends BaseTab implements TableOwner {

  /**
   * Package-private so TablePopupListener can reach the table.
   */
  final JTable table;
  private final BackOrderTableModel model;
  private final JLabel totals = new JLabel(" ");
  private final JButton refreshButton = new JButton("Refresh");
  private final JButton deleteButton = new JButton("Delete");
  private final JButton printButton = new JButton("Print");
  /**
   * Null until applySettings; getProductGroup then falls back to the drive's.
   */
  private ProductGroup group;

  public BackOrdersTab(final VDrive drive, final MainWindow mainWindow) {
    super(drive, mainWindow);
    model = new BackOrderTableModel(drive, this);
    table = new JTable(model);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // With resizing off, the stored widths stand as set and a horizontal scroll bar appears
    // instead of squeezed columns.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setRowHeight(22);
    for (int i = 0; i < model.getColumnCount(); i++) {
      // Renderers are set by model index, which matches the view order while no column has been
      // moved.
      table.getColumnModel().getColumn(i).setCellRenderer(BackOrderTableModel.COLUMNS.itemAt(i).getRenderer());
    }
    // The editor is bound by position, so reordering COLUMNS moves it to another column.
    table.getColumnModel().getColumn(36).setCellEditor(new BackOrderCellEditor(drive));
    table.getTableHeader().addMouseListener(new HeaderReleaseListener(this));
    table.addMouseListener(new TablePopupListener(this));
    final JPopupMenu popup = new JPopupMenu();
    popup.add(menuItem("Refresh", new RefreshActionListener(this)));
    popup.add(menuItem("Delete", new DeleteActionListener(this)));
    // Kept on the table so the static showPopup can find it from the table alone.
    table.putClientProperty("popup", popup);
    refreshButton.addActionListener(new RefreshActionListener(this));
    deleteButton.addActionListener(new DeleteActionListener(this));
    printButton.addActionListener((ActionEvent e) -> print(true));
    final JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(refreshButton);
    toolBar.add(deleteButton);
    toolBar.add(printButton);
    setLayout(new BorderLayout());
    add(toolBar, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    final JPanel status = new JPanel(new BorderLayout());
    status.add(totals, BorderLayout.WEST);
    add(status, BorderLayout.SOUTH);
    // Null means no options change, so no widths are stored first.
    applyLayout(null);
  }

  private static JMenuItem menuItem(final String text, final ActionListener listener) {
    final JMenuItem item = new JMenuItem(text);
    item.addActionListener(listener);
    return item;
  }

  /** The account whose back orders are shown: the one last applied, else the drive's. */
  public final ProductGroup getProductGroup() {
    return group != null ? group : getDrive().getProductGroup();
  }

  public final BackOrderTableModel getModel() {
    return model;
  }

  @Override
  public final void applySettings(final ProductGroup account) {
    group = account;
    // The old account's items are cleared before the reload, so they never show under the new
    // account.
    model.setBackOrderItems(null);
    refresh();
  }

  /** Loads the back orders of the account's selected delivery point from the server. */
  public final void onRefresh(final ActionEvent e) {
    final ProductGroup account = getProductGroup();
    if (account == null) return;
    // The callback runs on the request's thread; showing the items is passed to the event thread.
    new BackOrderLoadRequest(getDrive(), (Request request) -> {
      // Null data means an error the request has already shown.
      final JSONObject data = answer(request);
      if (data != null) SwingUtilities.invokeLater(() -> showItems(new BackOrderItems(data)));
    }, account, account).start();
  }

  /** Shows loaded back orders, each with as much of it as the current order holds. */
  public final void showItems(final BackOrderItems items) {
    model.setBackOrderItems(items);
    refresh();
  }

  /** Deletes the selected item on the server, then from the table. */
  public final void onDelete(final ActionEvent e) {
    final int row = table.getSelectedRow();
    final ProductGroup account = getProductGroup();
    // Without a selection or an account there is nothing to delete.
    if (row < 0 || account == null) return;
    // No row sorter is set and sorting happens in the model, so the view row indexes the model's
    // list directly.
    final BackOrderItem item = (BackOrderItem) model.getItems().get(row);
    // Any answer but Yes, closing the dialog included, cancels.
    if (getDrive().showConfirm(this, "Delete the back order of " + item.getQuantity() + " x " + item.getProductID()
        + " (order " + item.getSourceOrder() + ")?", "Delete Back Order Item?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
    new BackOrderDeleteRequest(getDrive(), (Request request) -> {
      if (answer(request) != null) SwingUtilities.invokeLater(() -> {
        // The captured item is removed rather than the row, since the list may have been sorted
        // while the request ran.
        model.getItems().remove(item);
        refresh();
      });
    }, account, account, getDrive().getCurrentUser().getUsername(), item.getSourceOrder(), item.getHoldItemID(), item.getProductID()).start();
  }

  /** The data of a request's answer; null after an error, which the request has shown. */
  private static JSONObject answer(final Request request) {
    return request.getResponse() == null ? null : ((VDriveRequest) request).parseData();
  }

  /** A click on a column header sorts by that column (again: the other way round). */
  public final void onHeaderReleased(final MouseEvent me) {
    // Converted to the model's column, since columns may have been dragged.
    final int column = table.convertColumnIndexToModel(table.columnAtPoint(me.getPoint()));
    // -1 when the release is not over a column.
    if (column < 0) return;
    // An open edit is cancelled first, so its value is not written into a row that moves under it.
    if (table.isEditing()) table.getCellEditor().cancelCellEditing();
    // The selection follows the selected item to its sorted row.
    final int row = model.sortAndFindRow(column, table.getSelectedRow());
    if (row >= 0) table.setRowSelectionInterval(row, row);
  }

  /** A right click selects the row under the mouse and opens the table's popup menu. */
  public static void showPopup(final JTable table, final MouseEvent e) {
    if (!SwingUtilities.isRightMouseButton(e)) return;
    final int row = table.rowAtPoint(e.getPoint());
    // A click below the last row keeps the old selection and still opens the menu.
    if (row >= 0) table.setRowSelectionInterval(row, row);
    ((JPopupMenu) table.getClientProperty("popup")).show(table, e.getX(), e.getY());
  }

  /** Prints the table. */
  public final void print(final boolean showDialog) {
    try {
      // FIT_WIDTH scales the columns down to the page width; the header needs an account.
      table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat("Back Orders: " + getProductGroup().getCode()),
          new MessageFormat("Page {0}"), showDialog, null, true);
    } catch (PrinterException e) {
      getDrive().showMessage(JOptionPane.ERROR_MESSAGE, this, BackOrdersTab.class.getName(), "The back orders could not be printed.\n\n" + e.getMessage(), "Print", e, false);
    }
  }

  /**
   * Takes each item's ordered quantity from the current order (at most its held quantity) and
   * shows the totals.
   */
  public final void refresh() {
    final BackOrderItems items = model.getBackOrderItems();
    if (items != null) {
      for (final BackOrderItem item : (List<BackOrderItem>) items.getBackOrderItems()) {
        // The order's quantity is capped at the held quantity, e.g. 3 held and 5 on the order show
        // as 3.
        item.setQuantityOrdered(Math.min(item.getQuantity(), getMainWindow().getOrdersWindow().getSelectedValue(item.getProductID())));
      }
      totals.setText(items.getLineCount(BackOrderItems.TOTAL_TYPE_ALL) + " lines, " + items.getItemCount(BackOrderItems.TOTAL_TYPE_ALL)
          + " items (" + items.getItemCount(BackOrderItems.TOTAL_TYPE_AVAILABLE) + " available, "
          + items.getItemCount(BackOrderItems.TOTAL_TYPE_ON_ORDER) + " on the current order); value \u00A3"
          + VDrive.formatNumber(items.getBand(getProductGroup(), BackOrderItems.TOTAL_TYPE_ALL), 2)
          + ", savings \u00A3" + VDrive.formatNumber(items.getSavings(BackOrderItems.TOTAL_TYPE_ALL), 2));
    } else {
      totals.setText(" ");
    }
    // Fired always, so the rows repaint with the new ordered quantities.
    model.fireTableDataChanged();
  }

  @Override
  public void grabFocus() {
    table.requestFocusInWindow();
  }

  /** Column widths from the settings; a column whose option is off is hidden. */
  @Override
  public final void applyLayout(final StateEvent options) {
    // On an options change the shown widths are kept first, as the orders' are.
    if (options != null) storeLayout();
    for (int i = 0; i < model.getColumnCount(); i++) {
      final ColumnDefinition definition = BackOrderTableModel.COLUMNS.itemAt(i);
      final TableColumn column = table.getColumnModel().getColumn(i);
      // A column with a visibility key follows that option; one without follows its definition.
      final boolean visible = definition.getVisibilityKey() == null ? definition.isVisible() : getDrive().getOptions().getBoolean(definition.getVisibilityKey());
      final int width = getDrive().getSettings().getInt(definition.getPropertyKey());
      // Hidden columns get min, max and preferred width 0: they take no space but keep their
      // index.
      column.setMinWidth(visible ? definition.getMinWidth() : 0);
      column.setMaxWidth(visible ? definition.getMaxWidth() : 0);
      // A stored width of 0 or less falls back to the definition's preferred width.
      column.setPreferredWidth(visible ? (width > 0 ? width : definition.getPreferredWidth()) : 0);
    }
  }

  /** Keeps the widths of the shown columns under the keys applyLayout reads, for the settings saved at exit. */
  public final void storeLayout() {
    for (int i = 0; i < model.getColumnCount(); i++) {
      // Each model column is read through its view index, since the user may have moved columns.
      final int width = table.getColumnModel().getColumn(table.convertColumnIndexToView(i)).getPreferredWidth();
      // Hidden columns have width 0 and are skipped, so their last shown width stays stored.
      if (width > 0) getDrive().getSettings().setInt(BackOrderTableModel.COLUMNS.itemAt(i).getPropertyKey(), width);
    }
  }

  @Override
  public final void applyTheme(final StateEvent options) {
    repaint();
  }

  @Override
  public final void onPermissions(final UserRecord user) {
    // Users of another type keep the buttons as they are.
    if (user instanceof UserPermissions) {
      deleteButton.setVisible(((UserPermissions) user).getCanDeleteBackOrderItems());
      printButton.setVisible(((UserPermissions) user).getCanPrintBackOrderItems());
    }
  }

  @Override
  public final void setActive(final boolean online) {
    // Offline, the server actions are disabled; Print stays enabled.
    refreshButton.setEnabled(online);
    deleteButton.setEnabled(online);
  }
}
