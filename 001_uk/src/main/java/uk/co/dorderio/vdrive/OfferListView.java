package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import core.Closable;
import core.Refreshable;
import core.SettingStore;

/**
 * The Offers tab: the offer suppliers, the current and upcoming offers of the selected one, and the
 * products of the selected offer with their prices for the selected account. A double click on a
 * product shows it in the Products tab.
 */
@SuppressWarnings("serial")
public class OfferListView extends JPanel implements Refreshable, Closable {

  private static final String[] COLUMNS = {"Offer", "Code", "Description", "Supplier", "Case", "Nett Price"};
  private static final String[] SHOWN_BY = {null, null, "offerShowProductDescription", "offerShowProductSupplier",
      "offerShowProductCaseFactor", "offerShowProductNettPrice"};

  private final VDrive drive;
  private final MainWindow mainWindow;
  private final DefaultListModel<String> suppliers = new DefaultListModel<String>();
  final JList<String> supplierList = new JList<String>(suppliers);
  private final DefaultListModel<String> offers = new DefaultListModel<String>();
  final JList<String> offerList = new JList<String>(offers);
  final DefaultTableModel productModel = new DefaultTableModel(COLUMNS, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  private final JTable productTable = new JTable(productModel);
  private final JSplitPane supplierOffersSplit;
  private final JSplitPane offerSplit;
  private final JSplitPane offersSplit;
  /** The product codes of the table's rows. */
  private final List<Integer> codes = new ArrayList<Integer>();

  public OfferListView(VDrive drive, MainWindow mainWindow) {
    super(new BorderLayout());
    this.drive = drive;
    this.mainWindow = mainWindow;
    supplierList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    offerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    supplierList.addListSelectionListener(new OfferSelectionHandler(this));
    offerList.addListSelectionListener(new OfferSelectionListener(this));
    productTable.addMouseListener(new OfferMouseHandler(this));
    supplierOffersSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(supplierList), new JScrollPane(offerList));
    offerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(productTable), new JPanel());
    offerSplit.setResizeWeight(1);
    offersSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, supplierOffersSplit, offerSplit);
    add(offersSplit, BorderLayout.CENTER);
    refresh();
  }

  public final VDrive getDrive() {
    return drive;
  }

  /** Reads the offer suppliers again. */
  public final void refresh() {
    int selected = supplierList.getSelectedIndex();
    suppliers.clear();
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
    for (int column = 2; column < COLUMNS.length; column++) {
      int width = options.getBoolean(SHOWN_BY[column]) ? 75 : 0;
      productTable.getColumnModel().getColumn(column).setMinWidth(0);
      productTable.getColumnModel().getColumn(column).setMaxWidth(width == 0 ? 0 : Integer.MAX_VALUE);
      productTable.getColumnModel().getColumn(column).setPreferredWidth(width);
    }
    showProducts();
  }

  public final void loadSettings(SettingStore settings) {
    VDrive.applyDividerLocation(offersSplit, settings.getInt("offersDividerOffers"));
    VDrive.applyDividerLocation(supplierOffersSplit, settings.getInt("offersDividerSupplierOffers"));
    VDrive.applyDividerLocation(offerSplit, settings.getInt("offersDividerOffer"));
  }

  /**
   * Selects the first current or upcoming offer of a product.
   *
   * @param code the product code
   * @return whether the product has such an offer
   */
  public final boolean selectOffer(int code) {
    int record = drive.findProduct(code, false);
    if (record < 0) {
      return false;
    }
    List offerIds = drive.getOfferManager().loadOfferCodes(drive.getRecord(record));
    for (int supplier = 0; supplier < suppliers.size(); supplier++) {
      if (!drive.getOfferManager().isOfferAvailable(supplier)) {
        continue;
      }
      List ranges = drive.getOfferManager().getOfferRanges();
      for (int offer = 0; offer < ranges.size(); offer++) {
        if (offerIds.contains(Integer.valueOf((int) ((OfferRange) ranges.get(offer)).getOfferId()))) {
          supplierList.setSelectedIndex(supplier);
          offerList.setSelectedIndex(offer);
          offerList.ensureIndexIsVisible(offer);
          return true;
        }
      }
    }
    if (supplierList.getSelectedIndex() >= 0) {
      drive.getOfferManager().isOfferAvailable(supplierList.getSelectedIndex());
    }
    return false;
  }

  // A supplier was selected: list its current and upcoming offers.
  final void onListValueChanged(ListSelectionEvent event) {
    if (event.getValueIsAdjusting()) {
      return;
    }
    offers.clear();
    int supplier = supplierList.getSelectedIndex();
    if (supplier >= 0 && drive.getOfferManager().isOfferAvailable(supplier)) {
      for (Object name : drive.getOfferManager().getOfferNames()) {
        offers.addElement((String) name);
      }
    }
  }

  // An offer was selected: list its products.
  final void onValueChanged(ListSelectionEvent event) {
    if (!event.getValueIsAdjusting()) {
      int offer = offerList.getSelectedIndex();
      if (offer >= 0) {
        drive.getOfferManager().loadSelectedOffers(offer);
      }
      showProducts();
    }
  }

  private void showProducts() {
    productModel.setRowCount(0);
    codes.clear();
    if (offerList.getSelectedIndex() < 0) {
      return;
    }
    ProductGroup account = drive.getSelectedGroup();
    for (Object line : drive.getOfferManager().getSelectedOffers()) {
      OfferProduct offerProduct = (OfferProduct) line;
      int record = offerProduct == null ? -1 : drive.findProduct(offerProduct.getProductId(), false);
      if (record < 0) {
        continue;
      }
      Product product = drive.getRecord(record);
      codes.add(Integer.valueOf(product.getProductCode()));
      productModel.addRow(new Object[] {offerProduct.getLabel(), Integer.valueOf(product.getProductCode()),
          product.getDescription(), product.getSupplier(), Integer.valueOf(product.getCaseFactor()),
          account == null ? "" : String.format("%.2f", product.getNettPrice(account))});
    }
  }

  /** A double click on a product shows it in the Products tab. */
  final void onListMouseClicked(MouseEvent event) {
    int row = productTable.getSelectedRow();
    if (event.getClickCount() == 2 && row >= 0 && mainWindow != null) {
      mainWindow.getProductsWindow().display(drive.findProduct(codes.get(row).intValue(), false));
      mainWindow.selectTab("Products");
    }
  }

  final void onListMouseEntered(MouseEvent event) {
    productTable.setCursor(VDrive.cursorFor(Cursor.HAND_CURSOR));
  }

  final void onListMouseExited(MouseEvent event) {
    productTable.setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
  }
}
