package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import core.Closable;
import core.Refreshable;
import core.SettingStore;

/**
 * The Offers tab: the offer suppliers, the current and upcoming offers of the selected one, the
 * products of the selected offer as order lines (OrderTable, column widths from the offersColumn*
 * settings) with their prices for the selected account, and below them the offer's details. A
 * double click on a product shows it in the Products tab.
 */
@SuppressWarnings("serial")
public class OfferListView extends JPanel implements Refreshable, Closable {

  private final VDrive drive;
  private final MainWindow mainWindow;
  private final DefaultListModel<String> suppliers = new DefaultListModel<String>();
  final JList<String> supplierList = new JList<String>(suppliers);
  private final DefaultListModel<String> offers = new DefaultListModel<String>();
  final JList<String> offerList = new JList<String>(offers);
  /** The offer's products; the Status column holds each one's offer label, Offer Saving its discount. */
  final OrderTable productTable;
  /** The selected offer's name, saving, dates and the days that remain. */
  final JTextArea detailArea = new JTextArea(4, 0);
  private final JSplitPane supplierOffersSplit;
  private final JSplitPane offerSplit;
  private final JSplitPane offersSplit;
  /** Whether loadSettings has placed the dividers: until then the kept positions stay in the settings. */
  private boolean dividersPlaced;

  public OfferListView(VDrive drive, MainWindow mainWindow) {
    super(new BorderLayout());
    this.drive = drive;
    this.mainWindow = mainWindow;
    productTable = new OrderTable(drive, mainWindow);
    // "offers" picks the offersColumn* settings for the widths.
    productTable.applyColumnWidths("offers");
    detailArea.setEditable(false);
    supplierList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    offerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    supplierList.addListSelectionListener(new OfferSupplierSelectionListener(this));
    offerList.addListSelectionListener(new OfferSelectionListener(this));
    productTable.getTable().addMouseListener(new OfferMouseHandler(this));
    supplierOffersSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(supplierList), new JScrollPane(offerList));
    offerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, productTable, new JScrollPane(detailArea));
    // Extra height goes to the product table; the detail area keeps its size.
    offerSplit.setResizeWeight(1);
    offersSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, supplierOffersSplit, offerSplit);
    add(offersSplit, BorderLayout.CENTER);
    // Fills the supplier list before the tab is first shown.
    refresh();
  }

  public final VDrive getDrive() {
    return drive;
  }

  /** Reads the offer suppliers again. */
  public final void refresh() {
    // The selection is restored by index only, so if the suppliers change order another one may
    // end up selected.
    int selected = supplierList.getSelectedIndex();
    suppliers.clear();
    // If loading fails the list stays empty and nothing is selected.
    if (drive.getOfferManager().loadSuppliers()) {
      for (Object name : drive.getOfferManager().getSupplierNames()) {
        suppliers.addElement((String) name);
      }
    }
    if (selected >= 0 && selected < suppliers.size()) {
      supplierList.setSelectedIndex(selected);
    }
  }

  /** The account changed: the prices of the products shown follow it. */
  public final void applySettings(ProductGroup account, VDriveOptions options) {
    showProducts();
  }

  public final void loadSettings(SettingStore settings) {
    // From here on canClose writes the divider positions back.
    dividersPlaced = true;
    VDrive.applyDividerLocation(offersSplit, settings.getInt("offersDividerOffers"));
    VDrive.applyDividerLocation(supplierOffersSplit, settings.getInt("offersDividerSupplierOffers"));
    VDrive.applyDividerLocation(offerSplit, settings.getInt("offersDividerOffer"));
  }

  /** Keeps the divider positions in the window settings at exit, once loadSettings has placed them. */
  @Override
  public boolean canClose(boolean inform) {
    // Before loadSettings, the panes' default positions would overwrite the kept ones.
    if (dividersPlaced) {
      SettingStore settings = drive.getSettings();
      settings.setInt("offersDividerOffers", offersSplit.getDividerLocation());
      settings.setInt("offersDividerSupplierOffers", supplierOffersSplit.getDividerLocation());
      settings.setInt("offersDividerOffer", offerSplit.getDividerLocation());
    }
    // Never blocks closing.
    return true;
  }

  /**
   * Selects the first current or upcoming offer of a product.
   *
   * @param code the product code
   * @return whether the product has such an offer
   */
  public final boolean selectOffer(int code) {
    // A negative record means the product was not found.
    int record = drive.findProduct(code, false);
    if (record < 0) {
      return false;
    }
    List offerIds = drive.getOfferManager().loadOfferCodes(drive.getRecord(record));
    for (int supplier = 0; supplier < suppliers.size(); supplier++) {
      // Each call replaces the offers the OfferManager holds, so the search walks through every
      // supplier in turn.
      if (!drive.getOfferManager().loadSupplierOffers(supplier)) {
        continue;
      }
      List ranges = drive.getOfferManager().getOfferRanges();
      for (int offer = 0; offer < ranges.size(); offer++) {
        // The offer ids are longs, narrowed to int to match the Integer codes in the list.
        if (offerIds.contains(Integer.valueOf((int) ((OfferRange) ranges.get(offer)).getOfferId()))) {
          // The supplier goes first: selecting it rebuilds the offer list, which would drop an
          // offer selected before it.
          supplierList.setSelectedIndex(supplier);
          offerList.setSelectedIndex(offer);
          offerList.ensureIndexIsVisible(offer);
          return true;
        }
      }
    }
    // With no match, the OfferManager goes back to the offers of the supplier shown.
    if (supplierList.getSelectedIndex() >= 0) {
      drive.getOfferManager().loadSupplierOffers(supplierList.getSelectedIndex());
    }
    return false;
  }

  // A supplier was selected: list its current and upcoming offers.
  final void onSupplierSelected(ListSelectionEvent event) {
    // Ignores the intermediate events of a drag; only the final selection loads.
    if (event.getValueIsAdjusting()) {
      return;
    }
    // Cleared first, so a failed load leaves an empty list.
    offers.clear();
    int supplier = supplierList.getSelectedIndex();
    if (supplier >= 0 && drive.getOfferManager().loadSupplierOffers(supplier)) {
      for (Object name : drive.getOfferManager().getOfferNames()) {
        offers.addElement((String) name);
      }
    }
  }

  // An offer was selected: list its products.
  final void onOfferSelected(ListSelectionEvent event) {
    if (!event.getValueIsAdjusting()) {
      int offer = offerList.getSelectedIndex();
      if (offer >= 0) {
        drive.getOfferManager().loadSelectedOffers(offer);
      }
      showProducts();
    }
  }

  private void showProducts() {
    // Rows and details are cleared each time; with no offer selected they stay empty.
    productTable.getTableModel().setRowCount(0);
    detailArea.setText("");
    int offer = offerList.getSelectedIndex();
    if (offer < 0) {
      return;
    }
    // Each label and saving appears once, in first-seen order: two products at "Half price 1.50"
    // give one entry.
    Set<String> savings = new LinkedHashSet<String>();
    for (Object line : drive.getOfferManager().getSelectedOffers()) {
      OfferProduct offerProduct = (OfferProduct) line;
      // Null entries and products that cannot be found are skipped.
      int record = offerProduct == null ? -1 : drive.findProduct(offerProduct.getProductId(), false);
      if (record < 0) {
        continue;
      }
      Product product = drive.getRecord(record);
      int row = productTable.appendLine();
      productTable.fillLine(row, product);
      // Column 7 is Status and column 20 is Offer Saving.
      productTable.getTableModel().setValueAt(offerProduct.getLabel(), row, 7);
      productTable.getTableModel().setValueAt(Double.valueOf(offerProduct.getDiscount()), row, 20);
      // Priced after filling, for the group selected now.
      productTable.priceLine(row, product, drive.getSelectedGroup());
      savings.add(offerProduct.getLabel() + " " + String.format("%.2f", offerProduct.getDiscount()));
    }
    // The offer list index is used on getOfferRanges, so both must keep the same order.
    long id = ((OfferRange) drive.getOfferManager().getOfferRanges().get(offer)).getOfferId();
    GregorianCalendar start = drive.getOfferManager().getStartDate(id);
    DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
    // An offer starting after now shows "Not started yet" instead of its remaining days.
    detailArea.setText(offerList.getSelectedValue() + "\nSaving: " + String.join(", ", savings) + "\nFrom " + format.format(start.getTime())
        + " to " + format.format(drive.getOfferManager().getEndDate(id).getTime()) + "\n" + (start.after(new GregorianCalendar()) ? "Not started yet"
        : "Remaining: " + drive.getOfferManager().getOfferData().getRemaining().getCount((int) id) + " days"));
  }

  /** A double click on a product shows it in the Products tab: the OrderTable's own handleClick does it. */
  final void onTableMouseClicked(MouseEvent event) {
  }

  final void onTableMouseEntered(MouseEvent event) {
    // The hand cursor hints that a product can be double clicked.
    productTable.setCursor(VDrive.cursorFor(Cursor.HAND_CURSOR));
  }

  final void onTableMouseExited(MouseEvent event) {
    productTable.setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
  }
}
