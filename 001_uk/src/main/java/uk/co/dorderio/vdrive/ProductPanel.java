/*
 * Shows the Products tab, which finds product records and shows one of them in detail. The
 * category tree, the supplier tree and the search each fill the list through display. The list's
 * selection listener then calls show, which sets current and fills the details, band prices,
 * adjustment fields, picture and video button from that record. The static on* methods are the
 * entry points that the forwarding listener classes call. Divider positions move between the split
 * panes and the settings only after loadSettings has run.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import app.request.StockCheckRequest;
import app.request.VDriveRequest;
import core.SettingStore;
import network.Request;
import org.json.JSONObject;
import uk.co.dorderio.vdrive.files.FileType;
import uk.co.dorderio.vdrive.tree.SupplierRange;
import ui.ProductNode;

/**
 * The Products tab: the category and supplier trees and the search on the left, the list of
 * products found, and the selected product's details, picture, band prices and the price for the
 * selected account on the right, with add to order, play video, print and export.
 */
@SuppressWarnings("serial")
public class ProductPanel extends BaseTab {

  final JTree categoryTree = new JTree(new DefaultMutableTreeNode());
  private final JTree supplierTree = new JTree(new DefaultMutableTreeNode());
  // Ten columns keep the search row and the product's button row side by side in the default window width:
  // where both preferred widths do not fit, the split pane gives the search side its minimum and hides Clear and Export.
  final JTextField searchField = new JTextField(10);
  /**
   * Holds one product name per entry of rows, in the same order, so a list index is also an index
   * into rows.
   */
  private final DefaultListModel<String> listModel = new DefaultListModel<String>();
  final JList<String> productList = new JList<String>(listModel);
  private final JLabel pictureLabel = new JLabel("", SwingConstants.CENTER);
  final JTextArea detailArea = new JTextArea(12, 30);
  private final DefaultTableModel priceModel = new DefaultTableModel(new Object[] {"Band", "Price"}, 0);
  private final JTable priceTable = new JTable(priceModel);
  final JTextField quantityField = new JTextField("1", 4);
  /** The product's price adjustments (price.csv): markup, percentage and override price. */
  final JTextField[] adjustmentFields = {new JTextField(5), new JTextField(5), new JTextField(5)};
  private final JButton videoButton = new JButton("Play Video");
  private final JSplitPane selectionSplit;
  private final JSplitPane productSplit;
  private final JSplitPane mainSplit;

  /** Whether loadSettings has placed the dividers: until then the kept positions stay in the settings. */
  private boolean dividersPlaced;
  /** The records listed, in list order. */
  private int[] rows = new int[0];
  /** The record shown, -1 for none. */
  private int current = -1;
  /**
   * False shows only visible items. buildTrees and the search both pass its negation, so changing
   * it needs the trees rebuilt.
   */
  private boolean showHidden;
  /**
   * Zero or less hides the In Order line in describe.
   */
  private int orderId;

  public ProductPanel(VDrive drive, MainWindow mainWindow) {
    super(drive, mainWindow);
    setLayout(new BorderLayout());

    JButton searchButton = new JButton("Search");
    JButton clearButton = new JButton("Clear");
    JButton exportButton = new JButton("Export...");
    searchButton.addActionListener(new ProductSearchActionListener(this));
    searchField.addActionListener(new ProductPanelSearchFieldListener(this));
    searchField.addFocusListener(new ProductFocusListener(this));
    clearButton.addActionListener(new ProductClearActionListener(this));
    exportButton.addActionListener(new ProductExportActionListener(this));
    JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    searchPanel.add(searchField);
    searchPanel.add(searchButton);
    searchPanel.add(clearButton);
    searchPanel.add(exportButton);

    JTabbedPane trees = new JTabbedPane();
    trees.addTab("Categories", new JScrollPane(categoryTree));
    trees.addTab("Suppliers", new JScrollPane(supplierTree));
    categoryTree.setRootVisible(false);
    categoryTree.addTreeSelectionListener(new ProductPanelCategoryTreeListener(this));
    supplierTree.addTreeSelectionListener(new ProductPanelSupplierTreeListener(this));

    productList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    productList.addListSelectionListener(new ProductListSelectionListener(this));
    productList.addMouseListener(new ProductMouseListener(this));
    JPanel listPanel = new JPanel(new BorderLayout());
    listPanel.add(searchPanel, BorderLayout.NORTH);
    listPanel.add(new JScrollPane(productList), BorderLayout.CENTER);
    selectionSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, trees, listPanel);

    detailArea.setEditable(false);
    detailArea.setLineWrap(true);
    pictureLabel.setBorder(BorderFactory.createEtchedBorder());
    pictureLabel.addMouseListener(new ProductPanelPictureMouseListener(this));
    priceTable.setEnabled(false);
    priceTable.setPreferredScrollableViewportSize(new java.awt.Dimension(160, 80));
    priceTable.getSelectionModel().addListSelectionListener(new ProductPriceTableSelectionListener(this));
    JButton previousButton = new JButton("<");
    JButton nextButton = new JButton(">");
    JButton addButton = new JButton("Add to Order");
    JButton stockButton = new JButton("Check Stock");
    previousButton.addActionListener(new ProductPanelPreviousListener(this));
    nextButton.addActionListener(new ProductPanelNextListener(this));
    addButton.addActionListener(new ProductPanelAddToOrderListener(this));
    // Enter in the quantity field adds to the order, the same as the Add to Order button.
    quantityField.addActionListener(new ProductPanelAddToOrderListener(this));
    quantityField.addFocusListener(new ProductPanelQuantityFocusListener(this));
    videoButton.addActionListener(new ProductPanelPlayVideoListener(this));
    stockButton.addActionListener(e -> checkStock());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(previousButton);
    buttons.add(nextButton);
    buttons.add(new JLabel("Quantity"));
    buttons.add(quantityField);
    buttons.add(addButton);
    buttons.add(stockButton);
    buttons.add(videoButton);
    JPanel detailPanel = new JPanel(new BorderLayout());
    detailPanel.add(new JScrollPane(detailArea), BorderLayout.CENTER);
    JPanel adjustments = new JPanel(new java.awt.GridLayout(0, 2));
    String[] labels = {"Markup", "Percentage", "Override"};
    // The listeners line up with labels and adjustmentFields by index, so each field gets the
    // focus listener for its own adjustment.
    java.awt.event.FocusListener[] listeners = {new ProductPanelMarkupFocusListener(this), new ProductPanelPercentageFocusListener(this), new ProductPanelOverrideFocusListener(this)};
    for (int i = 0; i < labels.length; i++) {
      adjustments.add(new JLabel(labels[i]));
      adjustments.add(adjustmentFields[i]);
      adjustmentFields[i].addFocusListener(listeners[i]);
    }
    JPanel pricePanel = new JPanel(new BorderLayout());
    pricePanel.add(new JScrollPane(priceTable), BorderLayout.CENTER);
    pricePanel.add(adjustments, BorderLayout.SOUTH);
    detailPanel.add(pricePanel, BorderLayout.EAST);
    detailPanel.add(buttons, BorderLayout.SOUTH);
    productSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pictureLabel, detailPanel);
    // The picture takes half the height beyond what the details need, where productDividerProduct holds no position.
    productSplit.setResizeWeight(0.5);

    mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selectionSplit, productSplit);
    add(mainSplit, BorderLayout.CENTER);
    addComponentListener(new ProductPanelComponentListener(this));
    // The trees are built before the first show. show(-1) starts the tab with empty details, no
    // picture and the video button disabled.
    buildTrees();
    show(-1);
  }

  // The trees keep only hidden items when given false: hidden mode passes !showHidden.
  private void buildTrees() {
    categoryTree.setModel(new DefaultTreeModel(new ClassificationTree(getDrive()).buildTree(!showHidden)));
    supplierTree.setModel(new DefaultTreeModel(new SupplierTreeBuilder(getDrive()).buildSupplierTree(!showHidden)));
  }

  /** Lists the given records and shows the first. */
  public final void display(int[] records) {
    // A null argument becomes an empty list, so rows is never null and the loops over it need no
    // check.
    rows = records == null ? new int[0] : records;
    listModel.clear();
    for (int row : rows) {
      listModel.addElement(getDrive().getProductReader().readProductName(row));
    }
    // Selecting index 0 fires productListValueChanged, and that shows rows[0]. An empty list fires
    // no selection, so show(-1) must clear the details directly.
    if (rows.length > 0) {
      productList.setSelectedIndex(0);
    } else {
      show(-1);
    }
  }

  /** Shows one record, listing it alone unless it is already listed. */
  public final void display(int record) {
    setSelectedIndex(record);
  }

  /** Shows the record: selects it in the list when listed, else lists it alone. */
  public final void setSelectedIndex(int record) {
    // For example, with rows {5, 9, 12} and record 9, index 1 is selected and scrolled into view.
    // Record 7 is listed alone as {7}. Record -1 empties the list and clears the details.
    for (int i = 0; i < rows.length; i++) {
      if (rows[i] == record) {
        productList.setSelectedIndex(i);
        productList.ensureIndexIsVisible(i);
        return;
      }
    }
    display(record < 0 ? new int[0] : new int[] {record});
  }

  public final void setProduct(int record) {
    setSelectedIndex(record);
  }

  /** The product shown, null when none. */
  public final Product getProduct() {
    // Depends on current, so show must set current before it calls this.
    return current < 0 ? null : getDrive().getRecord(current);
  }

  /** The selection, whose getIndex is the record shown. */
  public final ProductPanel getSelection() {
    return this;
  }

  /** @return the record shown, -1 when none */
  public final int getIndex() {
    return current;
  }

  /** The order whose quantities are shown. */
  public final void setSelectedOrder(int orderId) {
    this.orderId = orderId;
  }

  public final boolean isShowingHidden() {
    return showHidden;
  }

  public final void setShowHidden(boolean show) {
    // Setting the same value does nothing. A real change rebuilds both trees and empties the list,
    // because the listed records were found under the old mode.
    if (show != showHidden) {
      showHidden = show;
      buildTrees();
      display(new int[0]);
    }
  }

  public final void loadSettings(SettingStore settings) {
    // Set first, so the resize events that the divider moves below may cause already save
    // positions through onComponentResized.
    dividersPlaced = true;
    VDrive.applyDividerLocation(mainSplit, settings.getInt("productDividerMain"));
    VDrive.applyDividerLocation(selectionSplit, settings.getInt("productDividerProductSelection"));
    VDrive.applyDividerLocation(productSplit, settings.getInt("productDividerProduct"));
  }

  /** Asks the wholesaler for the stock of the product shown. */
  final void checkStock() {
    if (getProduct() != null)
      new StockCheckRequest(getDrive(), this::showStock, getDrive().getProductGroup(), getDrive().getProductGroup(), this).start();
  }

  /** The stock answer of a StockCheckRequest is added to the product's details. */
  final void showStock(Request request) {
    // A request with no response gives no data, and nothing is appended.
    JSONObject data = request.getResponse() == null ? null : ((VDriveRequest) request).parseData();
    if (data != null)
      java.awt.EventQueue.invokeLater(() -> detailArea.append("\n\nStock: " + data.optString("status") + ", " + data.optInt("quantity_available") + " available for " + data.optString("delivery_date")));
  }

  /** Shows the current record again (prices follow the account and the order). */
  public final void refresh() {
    show(current);
  }

  private void show(int record) {
    // current is set before anything else, because getProduct and adjustments() below read it.
    current = record;
    getDrive().selectProduct(record);
    // Band rows are cleared even when no product is shown, so no stale prices stay in the table.
    priceModel.setRowCount(0);
    Product product = getProduct();
    for (int i = 0; i < adjustmentFields.length; i++) {
      // A stored 0 shows as an empty field, matching fieldFocusLost, which stores 0 for empty
      // text. A markup of 2.5 shows as "2.5".
      adjustmentFields[i].setText(product == null || adjustments()[i][product.getProductCode()] == 0 ? "" : String.valueOf(adjustments()[i][product.getProductCode()]));
    }
    if (product == null) {
      detailArea.setText("");
      pictureLabel.setIcon(null);
      videoButton.setEnabled(false);
      return;
    }
    detailArea.setText(describe(product, true));
    // Moves the caret to the start, so a long description is shown from its top.
    detailArea.setCaretPosition(0);
    for (Object band : getDrive().getBandData().getBandNames()) {
      double price = product.getPricing().getPriceByName((String) band);
      // Only bands with a positive price get a row. A price of 3.5 shows as "3.50".
      if (price > 0) {
        priceModel.addRow(new Object[] {band, String.format("%.2f", price)});
      }
    }
    File picture = mediaFile(product.getPictureFile());
    pictureLabel.setIcon(picture == null ? null : new ImageIcon(picture.getPath()));
    // Enabled only when the video file exists. onPictureEntered reads this state to choose the
    // hand cursor.
    videoButton.setEnabled(mediaFile(product.getVideoFile()) != null);
  }

  // VDrive's arrays behind adjustmentFields, indexed by product code.
  private double[][] adjustments() {
    // A fresh outer array on each call. Its row index matches adjustmentFields and its column
    // index is the product code.
    return new double[][] {getDrive().getMarkupAdjustments(), getDrive().getPercentageAdjustments(), getDrive().getOverridePrices()};
  }

  // A picture, text or video file of the media folder; null when the product names none or it is missing.
  private File mediaFile(String name) {
    // Blank names give null without touching the disk. " a.jpg " becomes a.jpg in the media
    // folder. A directory of that name also gives null, because isFile is false for it.
    if (name == null || name.trim().length() == 0) {
      return null;
    }
    File file = new File(getDrive().getMediaFolder(), name.trim());
    return file.isFile() ? file : null;
  }

  /**
   * Builds the text shared by the detail area and printing. The supplier reference, supplier code,
   * case factor and status lines each appear only when their display option is set.
   */
  private String describe(Product product, boolean withPrices) {
    VDriveOptions options = getDrive().getOptions();
    StringBuilder text = new StringBuilder(product.getDescription()).append('\n');
    text.append(product.getSupplier()).append(" - ").append(product.getRange()).append('\n');
    text.append("Product Code: ").append(product.getProductCode()).append('\n');
    if (options.getBoolean("productShowSupplyRef")) {
      text.append("Reference: ").append(product.getReference()).append('\n');
    }
    if (options.getBoolean("productShowSupplierCode")) {
      text.append("Supplier Code: ").append(product.getSupplierCode()).append('\n');
    }
    if (options.getBoolean("productShowCaseFactor")) {
      text.append("Case: ").append(product.getCaseFactor()).append('\n');
    }
    if (options.getBoolean("productShowStatus")) {
      text.append("Status: ").append(product.getStatusLabel()).append('\n');
    }
    text.append("Barcode: ").append(product.getSingleBarcode()).append('\n');
    // Printing for a customer passes false, which leaves out the RRP and the nett price.
    if (withPrices) {
      if (!options.getBoolean("productHideRRP") && product.getPrice() != null) {
        text.append("RRP: ").append(String.format("%.2f", product.getPrice())).append('\n');
      }
      ProductGroup account = getDrive().getSelectedGroup();
      double nettPrice = account == null ? 0 : product.getNettPrice(account);
      if (nettPrice > 0) {
        // The nett price shown is the account's nett price less its settlement amount. With no
        // selected account the nett price is 0, so the line is left out.
        text.append("Nett Price: ").append(String.format("%.2f", nettPrice - OrderTable.settlement(nettPrice, account))).append('\n');
      }
    }
    if (getMainWindow() != null && orderId > 0) {
      text.append("In Order: ").append(getMainWindow().getOrdersWindow().getSelectedValue(product.getProductCode())).append('\n');
    }
    File textFile = mediaFile(product.getTextFile());
    if (textFile != null) {
      try {
        // The text file is read as UTF-8 and appended after a blank line.
        text.append('\n').append(new String(java.nio.file.Files.readAllBytes(textFile.toPath()), "UTF-8"));
      } catch (java.io.IOException e) {
        // the text is optional
      }
    }
    return text.toString();
  }

  /** Prints the product shown, with its prices or, for a customer, without. */
  public final void print(boolean withPrices) {
    Product product = getProduct();
    if (product != null) {
      try {
        // The description is escaped before it is wrapped in pre tags, so characters such as <
        // print as text and are not read as markup.
        OrderPage.printPage(getDrive(), this, new JEditorPane("text/html", "<html><body><pre>" + OrderPage.escape(describe(product, withPrices)) + "</pre></body></html>"), product.getDescription());
      } catch (Exception e) {
        getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Error printing.\n\n" + e, "Print Error", e, false);
      }
    }
  }

  // -- the jobs behind the buttons, lists and trees ---------------------------

  public final void searchActionPerformed(ActionEvent e) {
    // Lowercased and split on runs of whitespace: "Red  Mug " becomes the words red and mug. A
    // blank field leaves the list unchanged.
    String text = searchField.getText().trim().toLowerCase();
    if (text.length() == 0) {
      return;
    }
    VDriveOptions options = getDrive().getOptions();
    // The wait cursor covers the filtering and the listing of the results, and the default cursor
    // comes back after display.
    setCursor(VDrive.cursorFor(Cursor.WAIT_CURSOR));
    getDrive().getProductReader().filterProducts(text.split("\\s+"), false, options.getBoolean("productSearchIndex"),
        options.getBoolean("productSearchSupplier"), options.getBoolean("productSearchRange"),
        options.getBoolean("productSearchDescription"), options.getBoolean("productSearchSupplierCode"),
        options.getBoolean("productSearchBarcode"), new String[] {"Any"}, "Product Name", !showHidden);
    display(getDrive().getResults());
    setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
  }

  public final void clearActionPerformed(ActionEvent e) {
    searchField.setText("");
    categoryTree.clearSelection();
    supplierTree.clearSelection();
    display(new int[0]);
  }

  public final void exportActionPerformed(ActionEvent e) {
    String path = getDrive().chooseFile(this, JFileChooser.SAVE_DIALOG, "Export Products", "",
        new FileType[] {new FileType("Comma Separated Values File (*.csv)", ".csv", true)}, "products.csv", false);
    // A null or empty path is taken as a cancelled dialog, and nothing is exported.
    if (path != null && path.length() > 0) {
      getDrive().getProductReader().exportToFile(path, null, getDrive().getProductReader().getHeaders(), 0, ",", "\r\n", true, true);
    }
  }

  /** Adds the quantity to the current order. */
  public final void productActionPerformed(ActionEvent e) {
    Product product = getProduct();
    // Nothing happens with no product shown or with no main window.
    if (product == null || getMainWindow() == null) {
      return;
    }
    int quantity;
    try {
      // Surrounding spaces are allowed. "abc" or an empty field shows a message and adds nothing.
      quantity = Integer.parseInt(quantityField.getText().trim());
    } catch (NumberFormatException ex) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Please enter the quantity as a number.", "Add to Order", false);
      return;
    }
    // A product the order has already: with orderWarnWhenCodeAlreadyExists the user may keep its line as it is.
    OrderPage order = getMainWindow().getOrdersWindow().getSelectedTab();
    // The question is asked only when the option is on, an order tab is selected, that tab is not
    // a confirmation, and the order already has a line for this code. Any answer but Yes leaves
    // the order unchanged.
    if (getDrive().getOptions().getBoolean("orderWarnWhenCodeAlreadyExists") && order != null && !order.isConfirmation() && order.getLineRef(product.getProductCode()) >= 0
        && getDrive().showConfirm(this, "The order has " + order.getCount(product.getProductCode()) + " of '" + product.getDescription() + "' already.\n\nChange the quantity to " + quantity + "?",
            "Product Already Ordered", javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.YES_OPTION) return;
    getMainWindow().getOrdersWindow().addProduct(product, quantity);
    // Refreshing redraws the details, so the In Order line shows the new quantity.
    refresh();
  }

  public final void productListValueChanged(ListSelectionEvent e) {
    int i = productList.getSelectedIndex();
    // Adjusting events are skipped, so one user selection shows the record only once. Index -1,
    // which comes after the list is cleared, is ignored.
    if (!e.getValueIsAdjusting() && i >= 0 && i < rows.length) {
      show(rows[i]);
    }
  }

  public final void priceTableValueChanged(ListSelectionEvent e) {
  }

  /** A double click on a listed product adds it to the order. */
  public final void productMouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      // Passes a null event. productActionPerformed reads only the panel's own fields, not the
      // event.
      productActionPerformed(null);
    }
  }

  public final void fieldFocusGained(FocusEvent e) {
    // Selecting the whole text on focus means typing replaces the old value.
    if (e.getSource() instanceof JTextComponent) {
      ((JTextComponent) e.getSource()).selectAll();
    }
  }

  /** A price adjustment field, when left, stores its value (empty for none) for the product shown. */
  public final void fieldFocusLost(FocusEvent e) {
    // The index comes from comparing the event source with each field. Any other source gives -1
    // and is ignored.
    int field = java.util.Arrays.asList(adjustmentFields).indexOf(e.getSource());
    if (field < 0 || getProduct() == null) {
      return;
    }
    try {
      String text = adjustmentFields[field].getText().trim();
      // Empty text stores 0, which show displays as empty again.
      adjustments()[field][getProduct().getProductCode()] = text.length() == 0 ? 0 : Double.parseDouble(text);
    } catch (NumberFormatException ex) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Please enter the price adjustment as a number.", "Price Adjustment", false);
    }
    // Refreshes even after a bad number, so text such as "abc" is replaced by the value already
    // stored.
    refresh();
  }

  private void playVideo() {
    Product product = getProduct();
    // The video is played only when the file exists and a main window is present, the same check
    // that enables the video button.
    if (product != null && mediaFile(product.getVideoFile()) != null && getMainWindow() != null) {
      getMainWindow().playVideo(mediaFile(product.getVideoFile()).getPath());
    }
  }

  private void step(int by) {
    // At the first entry, a step of -1 gives -1 and is ignored. With nothing selected, a step of
    // +1 gives 0 and selects the first entry.
    int i = productList.getSelectedIndex() + by;
    if (i >= 0 && i < rows.length) {
      productList.setSelectedIndex(i);
      productList.ensureIndexIsVisible(i);
    }
  }

  // A product line (slot) of the category tree.
  private void categorySelected(TreeSelectionEvent e) {
    Object node = e.getPath().getLastPathComponent();
    // Deselections (isAddedPath false) and nodes that are not ProductNode are ignored, so the list
    // changes only when a product line is chosen.
    if (e.isAddedPath() && node instanceof ProductNode) {
      display(getDrive().getSlotRecords(((ProductNode) node).getSlot()));
    }
  }

  // A range of the supplier tree: the lines firstLabel .. firstLabel+count-1.
  private void supplierSelected(TreeSelectionEvent e) {
    Object node = e.getPath().getLastPathComponent();
    if (e.isAddedPath() && node instanceof SupplierRange) {
      SupplierRange range = (SupplierRange) node;
      java.util.stream.IntStream records = java.util.stream.IntStream.empty();
      // The records are joined in slot order. firstSlot 4 with count 3 lists the records of slots
      // 4, 5 and 6. A count of 0 lists nothing.
      for (int slot = range.getFirstSlot(); slot < range.getFirstSlot() + range.getCount(); slot++) {
        records = java.util.stream.IntStream.concat(records, java.util.stream.IntStream.of(getDrive().getSlotRecords(slot)));
      }
      display(records.toArray());
    }
  }

  // -- the entry points of the forwarding listeners ----------------------------

  static void onAddToOrder(ProductPanel panel, ActionEvent e) {
    panel.productActionPerformed(e);
  }

  static void onPlayVideo(ProductPanel panel, ActionEvent e) {
    panel.playVideo();
  }

  static void onSearch(ProductPanel panel, ActionEvent e) {
    panel.searchActionPerformed(e);
  }

  static void onPrevious(ProductPanel panel, ActionEvent e) {
    panel.step(-1);
  }

  static void onNext(ProductPanel panel, ActionEvent e) {
    panel.step(1);
  }

  static void onPrint(ProductPanel panel, ActionEvent e) {
    panel.print(true);
  }

  static void onPrintForCustomer(ProductPanel panel, ActionEvent e) {
    panel.print(false);
  }

  static void onExport(ProductPanel panel, ActionEvent e) {
    panel.exportActionPerformed(e);
  }

  static void onClear(ProductPanel panel, ActionEvent e) {
    panel.clearActionPerformed(e);
  }

  static void onRefresh(ProductPanel panel, ActionEvent e) {
    panel.refresh();
  }

  static void onAdjustmentFocusGained(ProductPanel panel, FocusEvent e) {
    panel.fieldFocusGained(e);
  }

  static void onAdjustmentFocusLost(ProductPanel panel, FocusEvent e) {
    panel.fieldFocusLost(e);
  }

  static void onFieldFocusGained(ProductPanel panel, FocusEvent e) {
    panel.fieldFocusGained(e);
  }

  static void onFieldFocusLost(ProductPanel panel, FocusEvent e) {
  }

  static void onQuantityFocusGained(ProductPanel panel, FocusEvent e) {
    panel.fieldFocusGained(e);
  }

  static void onQuantityFocusLost(ProductPanel panel, FocusEvent e) {
  }

  /** A click on the picture plays the product's video. */
  static void onPictureClicked(ProductPanel panel, MouseEvent e) {
    panel.playVideo();
  }

  static void onPictureEntered(ProductPanel panel, MouseEvent e) {
    panel.pictureLabel.setCursor(VDrive.cursorFor(panel.videoButton.isEnabled() ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  static void onPictureExited(ProductPanel panel, MouseEvent e) {
    panel.pictureLabel.setCursor(VDrive.cursorFor(Cursor.DEFAULT_CURSOR));
  }

  static void onCategorySelected(ProductPanel panel, TreeSelectionEvent e) {
    panel.categorySelected(e);
  }

  static void onSupplierSelected(ProductPanel panel, TreeSelectionEvent e) {
    panel.supplierSelected(e);
  }

  /** The divider positions are kept in the window settings, once loadSettings has placed them. */
  static void onComponentResized(ProductPanel panel, ComponentEvent e) {
    // Until loadSettings has run, the layout done during construction would overwrite the kept
    // positions with default ones, so nothing is saved.
    if (!panel.dividersPlaced) return;
    SettingStore settings = panel.getDrive().getSettings();
    settings.setInt("productDividerMain", panel.mainSplit.getDividerLocation());
    settings.setInt("productDividerProductSelection", panel.selectionSplit.getDividerLocation());
    settings.setInt("productDividerProduct", panel.productSplit.getDividerLocation());
  }

  static void onComponentShown(ProductPanel panel, ComponentEvent e) {
    panel.refresh();
  }

  // -- BaseTab --------------------------------------------------------------

  /** The dividers moved since the last resize are kept too. */
  @Override
  public boolean canClose(boolean inform) {
    // Passing a null event is fine, because onComponentResized uses only the panel. The tab never
    // refuses to close.
    onComponentResized(this, null);
    return true;
  }

  @Override
  public final void applySettings(ProductGroup account) {
    // Rebuilding the trees picks up changed data, and the refresh redraws the shown product's
    // prices and option-controlled lines.
    buildTrees();
    refresh();
  }
}
