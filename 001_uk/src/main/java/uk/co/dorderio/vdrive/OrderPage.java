package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.request.OrderLineStockCheckRequest;
import app.request.OrderLineStockCheckTask;
import app.request.VDriveRequest;
import uk.co.dorderio.vdrive.files.FileType;

/**
 * One order, or one confirmation, shown as a tab of the Orders tab.
 * <p>
 * Files: {@code .ord} (order) and {@code .cfm} (confirmation) are XML: a root {@code order} or
 * {@code confirmation} with the elements orderNumber, reference, account, address,
 * requestedDeliveryDate, stockDepot, the confirmation fields and one {@code line} element per
 * line (attributes code, quantity, requested, cut, status, notes, reason, offer). {@code .csv},
 * {@code .tsv} and the EPOS confirmation {@code .epc} are written as one row per line of the
 * {@code orderExportFields} columns under a header row; {@code .csv}, {@code .epo}, {@code .epc}
 * and the old {@code .dat} are read as rows of code and quantity (the Code and Quantity columns
 * of a header row, else the first two). While an order has unsaved changes it is kept in
 * {@code data/system/temp/temp<id>.ord}, which names its file, so that it is reloaded at the next
 * start.
 */
public class OrderPage extends OrderTable {

  private static final Logger logger = Logger.getLogger(OrderPage.class.getName());
  /**
   * Counts every page made in this run, so ids start at 1 and are never reused while the program
   * runs.
   */
  private static int lastId;

  /** The line columns a file holds, by attribute name. */
  private static final String[] LINE_ATTRIBUTES = {"code", "quantity", "requested", "cut", "status", "notes", "reason", "offer"};
  /**
   * Parallel to LINE_ATTRIBUTES: attribute a lives in column LINE_COLUMNS[a], e.g. notes in 30 and
   * offer in 20. Both arrays must keep the same length and order.
   */
  private static final int[] LINE_COLUMNS = {3, 4, 5, 6, 7, 30, 31, 20};

  private final OrdersTab ordersTab;
  private final int orderId;
  private ProductGroup group;
  private String fileName = "";
  private File tempFile;
  private boolean isNew = true;
  private boolean modified;
  private boolean uploaded;
  private boolean confirmation;
  private boolean flag;
  private String reference = "";
  private String orderNumber = "";
  /**
   * A loaded XML file without this element leaves it empty rather than NEXT; the value goes as it
   * is to a line's stock check.
   */
  private String requestedDeliveryDate = "NEXT";
  private String stockDepot = "";
  private String confirmedDate = "";
  private String description = "";
  private int status;
  private boolean partial;
  private String dispatchDate = "";
  /** The codes, or rows, of the file being loaded that the catalogue does not hold. */
  private final List<String> notFound = new ArrayList<String>();
  private boolean pricesHidden;
  /** Changes since the temp file was last written. */
  private int changes;

  public OrderPage(VDrive drive, MainWindow window, OrdersTab ordersTab) {
    super(drive, window);
    this.ordersTab = ordersTab;
    orderId = ++lastId;
    // A quantity or notes typed into the table reprices its line and marks the order changed, as addProduct does.
    getTableModel().addTableModelListener(e -> { if (getTable().isEditing() && (e.getColumn() == 4 || e.getColumn() == 30)) { priceLine(e.getFirstRow()); setModified(true); } });
    group = drive.getProductGroup();
    loadOptions(drive.getOptions());
    applyOptions(drive.getOptions());
  }

  // ---- state

  public int getOrderId() {
    return orderId;
  }

  public ProductGroup getProductGroup() {
    return group;
  }

  /** The order takes the account (a new account, or new prices) and its prices follow. */
  public void applyGroup(ProductGroup group) {
    this.group = group;
    recalculatePrices();
  }

  public String getFileName() {
    return fileName;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setNew(boolean isNew) {
    this.isNew = isNew;
  }

  public boolean isUploaded() {
    return uploaded;
  }

  public boolean isConfirmation() {
    return confirmation;
  }

  /** A confirmation's lines are fixed. */
  public boolean isLocked() {
    return confirmation;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public String getRequestedDeliveryDate() {
    return requestedDeliveryDate;
  }

  public String getStockDepot() {
    return stockDepot;
  }

  public void setConfirmedDate(String confirmedDate) {
    this.confirmedDate = confirmedDate;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  /** The name the order is sent under: its reference, else its file's name, else its tab's. */
  @Override
  public String getName() {
    if (reference != null && reference.length() > 0) return reference;
    // Passing false gives the name without the changed marker; updateLabel passes the modified
    // flag in the same place.
    if (fileName != null && fileName.length() > 0) return OrdersTab.displayNameFor(fileName, false).trim();
    return "Order " + orderId;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
    // Every call with true counts as one change toward orderChangesBetweenTempSave. isNew is
    // cleared before the temp file is written.
    if (modified) {
      isNew = false;
      writeTemp();
    } else {
      // Saved or discarded: the temp copy goes, so the order is not brought back at the next
      // start.
      deleteTemp();
    }
    updateLabel();
  }

  /** Makes this tab a confirmation of an uploaded order. */
  public void setConfirmation(boolean confirmation, String orderNumber, String reference, String description, int status, boolean partial, String dispatchDate) {
    this.confirmation = confirmation;
    this.orderNumber = orderNumber;
    this.reference = reference;
    this.description = description;
    this.status = status;
    this.partial = partial;
    this.dispatchDate = dispatchDate;
    // Quantity (4) and notes (30) become read-only, matching what setEditable allows a
    // confirmation.
    getTableModel().getEditableColumns()[4] = false;
    getTableModel().getEditableColumns()[30] = false;
    ordersTab.setTabLabel(this, orderNumber + "    ", description);
  }

  // ---- options and permissions

  public void loadOptions(VDriveOptions options) {
    applyPermissions(getDrive().getPermissions());
    // Font height plus 6, never under 22: a 16-pixel font gives 22 and a 20-pixel font gives 26.
    getTable().setRowHeight(Math.max(getTable().getFontMetrics(getTable().getFont()).getHeight() + 6, 22));
  }

  public void applyOptions(VDriveOptions options) {
    getTable().repaint();
  }

  /**
   * The columns by their width keys; the prices (Unit Trade to POR, and on the printed order) are
   * hidden by orderHidePrices and from a user who may not view product pricing.
   */
  public void applyPermissions(UserPermissions permissions) {
    // Widths are restored first, so showing prices again undoes columns zeroed by an earlier call.
    applyColumnWidths("orders");
    pricesHidden = getDrive().getOptions().getBoolean("orderHidePrices") || !permissions.getCanViewProductPricing();
    // The loop test includes pricesHidden, so nothing runs when prices show; otherwise columns 15
    // to 29 get width 0.
    for (int column = 15; pricesHidden && column < 30; column++)
      setColumnWidth(column, 0);
  }

  public void setControlsEnabled(boolean enabled) {
    getTable().setEnabled(enabled);
  }

  /** Quantities and notes may be edited, on an order only. */
  public void setEditable(boolean editable) {
    getTableModel().getEditableColumns()[4] = editable && !confirmation;
    getTableModel().getEditableColumns()[30] = editable && !confirmation;
  }

  @Override
  public void grabFocus() {
    getTable().requestFocusInWindow();
  }

  public void refresh() {
    getTableModel().fireTableDataChanged();
  }

  /**
   * @param ask whether to ask the user about unsaved changes; without asking the order may close
   *     and its changes wait in its temp file
   */
  public boolean canClose(boolean ask) {
    // An open cell edit is committed first, so its value counts toward the unsaved changes.
    getTable().stopCellEditing();
    // An empty order closes without a prompt, whatever its changes.
    if (!modified || !ask || getRowCount() == 0) return true;
    ordersTab.selectTab(this);
    int answer = getDrive().showConfirm(ordersTab, "Do you want to save the changes to '" + getName() + "'?", "Save Order?", JOptionPane.YES_NO_CANCEL_OPTION);
    if (answer == JOptionPane.YES_OPTION) return ordersTab.saveOrder(this, false);
    // Changes the user declines are dropped: a kept temp order would come back, changed, at every start.
    if (answer == JOptionPane.NO_OPTION) deleteTemp();
    // Cancel, or closing the prompt, returns false and keeps the tab open.
    return answer == JOptionPane.NO_OPTION;
  }

  /** The tab is closed: its temp file goes. */
  public void dispose() {
    getTable().stopCellEditing();
    deleteTemp();
  }

  // ---- lines

  public int getLineCount() {
    return getRowCount();
  }

  public int getLineInt(int row, int column, boolean blankAsZero) {
    return getIntAt(row, column, blankAsZero);
  }

  public int getIntValue(int row, int column, boolean blankAsZero) {
    return getIntAt(row, column, blankAsZero);
  }

  /** @param blankAsEmpty whether an empty cell gives "" (else null) */
  public String getLineString(int row, int column, boolean blankAsEmpty) {
    Object value = getTableModel().getValueAt(row, column);
    return value != null ? value.toString() : blankAsEmpty ? "" : null;
  }

  /** The row of a product code, -1 when the order has none. */
  public int getLineRef(int code) {
    // Only the first row of a code is found. A product added twice without replace has later rows
    // that this and getCount ignore.
    for (int row = 0; row < getRowCount(); row++)
      if (getIntAt(row, 3, false) == code) return row;
    return -1;
  }

  /** The quantity of a product code in the order. */
  public int getCount(int code) {
    int row = getLineRef(code);
    return row < 0 ? 0 : getIntAt(row, 4, true);
  }

  /** The quantities, indexed by product code. */
  public int[] getQuantities() {
    // The array length is the largest code plus one: codes 2 and 5 give length 6. Rows with a
    // negative code are skipped, and rows of the same code add up.
    int size = 0;
    for (int row = 0; row < getRowCount(); row++)
      size = Math.max(size, getIntAt(row, 3, false) + 1);
    int[] quantities = new int[size];
    for (int row = 0; row < getRowCount(); row++)
      if (getIntAt(row, 3, false) >= 0) quantities[getIntAt(row, 3, false)] += getIntAt(row, 4, true);
    return quantities;
  }

  /** A field of the order: the total of a column over its lines. */
  public String getFieldValue(int column) {
    double total = 0;
    for (int row = 0; row < getRowCount(); row++) {
      Object value = getTableModel().getValueAt(row, column);
      // Cells that are not numbers, blanks included, add nothing.
      if (value instanceof Number) total += ((Number)value).doubleValue();
    }
    // A negative entry in columnDecimals means no decimals.
    return VDrive.formatNumber(total, OrderTableModel.columnDecimals[column] < 0 ? 0 : OrderTableModel.columnDecimals[column]);
  }

  /**
   * Puts a product into the order.
   *
   * @param requested the quantity is the requested one (column 5) rather than the ordered one
   * @param replace an existing line of the product takes the quantity; else a new line is added
   * @param select the line is selected and shown
   * @param markModified the order counts as changed
   */
  public void addProduct(Product product, int quantity, boolean requested, boolean replace, boolean select, boolean markModified) {
    // Without replace a new line is always appended, even when the product is already in the
    // order.
    int row = replace ? getLineRef(product.getProductCode()) : -1;
    if (row < 0) {
      row = appendLine();
      fillLine(row, product);
    }
    // Column 5 holds the requested quantity and column 4 the ordered one; only one of them is set.
    getTableModel().setValueAt(Integer.valueOf(quantity), row, requested ? 5 : 4);
    priceLine(row);
    if (select) {
      getTable().setRowSelectionInterval(row, row);
      getTable().scrollRectToVisible(getTable().getCellRect(row, 0, true));
    }
    if (markModified) setModified(true);
  }

  public void deleteLine(int row) {
    removeLine(row);
    setModified(true);
  }

  /** Sorts the lines by the named columns, in turn. */
  public void sortBy(String[] columns) {
    getTable().stopCellEditing();
    final List indexes = new ArrayList();
    for (String name : columns) {
      // Names are trimmed before lookup, and unknown names are dropped, so "Code, Description"
      // sorts by both columns.
      int column = Arrays.asList(OrderTableModel.COLUMN_NAMES).indexOf(name.trim());
      if (column >= 0) indexes.add(Integer.valueOf(column));
    }
    Vector rows = getTableModel().getDataVector();
    // Sorting the model's data vector in place raises no model events, so renumber and refresh
    // must follow. The sort is stable, so rows that tie keep their order.
    Collections.sort(rows, (a, b) -> {
      for (Object index : indexes) {
        Object x = ((Vector)a).get((Integer)index);
        Object y = ((Vector)b).get((Integer)index);
        // Nulls sort first. Values of different classes compare as text, so Integer 10 comes
        // before String "9".
        int result = x == null ? (y == null ? 0 : -1) : y == null ? 1
            : x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable)x).compareTo(y) : x.toString().compareTo(y.toString());
        if (result != 0) return result;
      }
      return 0;
    });
    renumber();
    refresh();
  }

  /** An order line also shows View Offer... for a product on offer. */
  @Override
  protected void fillLine(int row, Product product) {
    super.fillLine(row, product);
    ((OrderLineActionPanel)getTableModel().getValueAt(row, ACTION_COLUMN)).setOfferMode(product.isOnOffer());
  }

  private Product productOf(int row) {
    // A negative code skips the catalogue lookup and gives null.
    int index = getIntAt(row, 3, false) < 0 ? -1 : getDrive().findProduct(getIntAt(row, 3, false), false);
    return index < 0 ? null : getDrive().getRecord(index);
  }

  private void priceLine(int row) {
    priceLine(row, productOf(row), group);
  }

  public void recalculatePrices() {
    for (int row = 0; row < getRowCount(); row++)
      priceLine(row);
    refresh();
  }

  /**
   * A stock-check answer for one line: {@code quantity_available} goes into the Stock column and
   * {@code status}, when given, into the Status column.
   *
   * @param replaceStatus whether a status in the answer replaces the line's
   */
  public void updateStock(JSONObject data, int row, int code, int quantity, boolean replaceStatus) {
    // The row was captured when the request started. A shorter table or a different code there
    // means the lines moved, and the answer is dropped.
    if (data == null || row >= getRowCount() || getIntAt(row, 3, false) != code) return;
    if (data.has("quantity_available")) getTableModel().setValueAt(Integer.valueOf(data.getInt("quantity_available")), row, 1);
    if (replaceStatus && data.has("status")) getTableModel().setValueAt(data.getString("status"), row, 7);
  }

  /** Checks the stock of every line with the wholesaler. */
  public void checkStock() {
    new OrderLineStockCheckTask(getDrive(), request -> refresh(), group, group, this).start();
  }

  /** Checks the stock of one line (its requested quantity when given) with the wholesaler. */
  public void checkStock(int row) {
    int code = getIntAt(row, 3, false);
    // The requested quantity (5) is checked when it is positive, otherwise the ordered one (4).
    int quantity = getIntAt(row, 5, false) > 0 ? getIntAt(row, 5, false) : getIntAt(row, 4, false);
    new OrderLineStockCheckRequest(getDrive(), request -> {
      if (request.getResponse() != null) updateStock(((VDriveRequest) request).parseData(), row, code, quantity, true);
      refresh();
    }, group, group, stockDepot, code, quantity, requestedDeliveryDate).start();
  }

  /** A line of a confirmation from the server; the counts of the upload follow it. */
  public void confirmLine(OrderUpload upload, int code, int confirmed, int requested, int lineRef, String reason, Double offer) {
    int row = appendLine();
    Product product = null;
    int index = getDrive().findProduct(code, false);
    if (index >= 0) {
      product = getDrive().getRecord(index);
      fillLine(row, product);
    } else {
      getTableModel().setValueAt(Integer.valueOf(code), row, 3);
    }
    getTableModel().setValueAt(Integer.valueOf(confirmed), row, 4);
    getTableModel().setValueAt(Integer.valueOf(requested), row, 5);
    // Cut is requested minus confirmed: 10 requested and 7 confirmed gives 3.
    getTableModel().setValueAt(Integer.valueOf(requested - confirmed), row, 6);
    getTableModel().setValueAt(reason, row, 31);
    getTableModel().setValueAt(offer, row, 20);
    priceLine(row);
    // A negative lineRef marks a substitute line. One missing from the catalogue counts as
    // substituted and substituted-not-found, never as not-found.
    if (lineRef < 0) {
      upload.setSubstitutedCount(upload.getSubstitutedCount() + 1);
      if (product == null) upload.setSubstitutedNotFoundCount(upload.getSubstitutedNotFoundCount() + 1);
    } else if (product == null) {
      upload.setNotFoundCount(upload.getNotFoundCount() + 1);
    }
  }

  // ---- upload

  /** An order can go when it has a line with a quantity. */
  public boolean isValidForUpload() {
    getTable().stopCellEditing();
    // Only lines with a non-negative code and a positive quantity count; blank quantities count as
    // zero.
    for (int row = 0; row < getRowCount(); row++)
      if (getIntAt(row, 3, false) >= 0 && getIntAt(row, 4, true) > 0) return true;
    getDrive().showMessage(ordersTab, "The order '" + getName() + "' has no lines to upload.", "Upload Order");
    return false;
  }

  /** Sends this order to the wholesaler; its confirmation comes back as a new tab. */
  public void upload() {
    if (!isValidForUpload()) return;
    // A save is offered only when the order has changes and orderPromptToSaveBeforeUpload is on.
    // Answering No uploads anyway; a failed save stops the upload.
    if (modified && getDrive().getOptions().getBoolean("orderPromptToSaveBeforeUpload")
        && getDrive().showConfirm(ordersTab, "Do you want to save '" + getName() + "' before it is uploaded?", "Save Order?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
        && !ordersTab.saveOrder(this, false)) return;
    // The field list is comma separated, and sortBy trims each name.
    if (getDrive().getOptions().getBoolean("orderSortBeforeUpload")) sortBy(getDrive().getOptions().getString("orderSortBeforeUploadFields").split(","));
    OrderUpload upload = new OrderUpload(getDrive(), getMainWindow(), "Order Upload", "Connecting to server...", "Uploading Order...", "Downloading Confirmation...");
    upload.setUploadedOrders(new ArrayList(Collections.singletonList(this)));
    upload.setUploader(ordersTab);
    upload.startUpload();
  }

  /** The order has been confirmed: it is marked uploaded, takes its order number and is saved. */
  public void save() {
    uploaded = true;
    // An order that has no number of its own takes its reference.
    if (orderNumber.length() == 0) orderNumber = reference;
    // Only XML order files are rewritten. Any other file is left as it is, and the uploaded state
    // waits, as an unsaved change, in the temp file.
    if (fileName.length() > 0 && (fileName.endsWith(".ord") || fileName.endsWith(".cfm"))) {
      saveAs(fileName, true);
    } else {
      setModified(true);
    }
  }

  /** A new confirmation is shown. */
  public void open() {
    ordersTab.selectTab(this);
  }

  // ---- files

  /** Saves to the file, quietly or with a message on failure; the order then names that file. */
  public void saveAs(String path, boolean quiet) {
    try {
      process(path);
    } catch (Exception e) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, ordersTab, getClass().getName(), "Error saving '" + path + "'.\n\n" + e.getMessage(), "Cannot Save Order", e, quiet);
    }
  }

  /** Saves the order to a file, in the format its ending names. */
  public void process(String path) throws Exception {
    getTable().stopCellEditing();
    // The folder of the save path (orderSavePath, orderEPOSPath) is made when it is missing.
    File file = VDrive.directory(path);
    // The folder must exist before the writer opens the file.
    file.getParentFile().mkdirs();
    // The ending picks the format: .tsv uses tabs, .csv and .epc use commas, and every other
    // ending is written as XML.
    if (path.endsWith(".csv") || path.endsWith(".tsv") || path.endsWith(".epc")) {
      writeRows(file, path.endsWith(".tsv") ? "\t" : ",");
    } else {
      writeXml(file, false);
    }
    // The name is set before setModified(false), so updateLabel shows the new file, and the temp
    // copy is deleted.
    fileName = path;
    isNew = false;
    setModified(false);
  }

  /**
   * Loads an order file; OrdersTab.loadOrder, its caller, has checked that the file is there.
   *
   * @param source the temp file the order comes from, "" for none
   * @param merge whether the file's lines join the lines already here
   * @return whether it was read
   */
  public boolean load(String path, String source, boolean merge) throws Exception {
    File file = VDrive.directory(path);
    // Without merge the old lines go first. With merge the page's header fields also stay, since
    // readXml skips them.
    if (!merge) getTableModel().setRowCount(0);
    boolean xml = path.endsWith(".ord") || path.endsWith(".cfm");
    // Cleared on every load, so the message lists only this file's rejected lines.
    notFound.clear();
    if (xml) readXml(file, merge);
    else readRows(file, merge);
    if (!notFound.isEmpty()) getDrive().showMessage(ordersTab, "These lines of '" + path + "' were left out: their codes are not in the catalogue, or cannot be read.\n\n" + String.join("\n", notFound), "Load Order");
    recalculatePrices();
    if (source.length() > 0) {
      // A temp file: it names the order's own file, and its changes are still unsaved.
      tempFile = VDrive.directory(source);
      setModified(true);
    } else if (merge) {
      // Merged lines are unsaved, and the page keeps its own file name.
      setModified(true);
    } else {
      fileName = path;
      isNew = false;
      setModified(false);
    }
    return true;
  }

  private void readXml(File file, boolean merge) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    if (!merge) {
      // Only a full load takes the file's header; merging takes its lines alone.
      confirmation = root.getTagName().equals("confirmation");
      orderNumber = text(root, "orderNumber");
      reference = text(root, "reference");
      requestedDeliveryDate = text(root, "requestedDeliveryDate");
      stockDepot = text(root, "stockDepot");
      confirmedDate = text(root, "confirmedDate");
      description = text(root, "description");
      dispatchDate = text(root, "dispatchDate");
      // A missing status gives 0. A status that is not a number throws NumberFormatException out
      // of load.
      status = text(root, "status").length() == 0 ? 0 : Integer.parseInt(text(root, "status"));
      partial = Boolean.parseBoolean(text(root, "partial"));
      uploaded = Boolean.parseBoolean(text(root, "uploaded"));
      // Only temp files hold fileName, which names the order's own file.
      if (root.getElementsByTagName("fileName").getLength() > 0) fileName = text(root, "fileName");
      // This also makes quantity and notes read-only and relabels the tab.
      if (confirmation) setConfirmation(true, orderNumber, reference, description, status, partial, dispatchDate);
    }
    NodeList lines = root.getElementsByTagName("line");
    for (int i = 0; i < lines.getLength(); i++) {
      Element line = (Element)lines.item(i);
      // A code that is not an integer throws and ends the load; lines added before it stay.
      int code = Integer.parseInt(line.getAttribute("code"));
      int row = merge ? getLineRef(code) : -1;
      if (row >= 0) {
        // When merging into an existing line, only the quantity adds up; the file line's other
        // attributes are dropped.
        getTableModel().setValueAt(Integer.valueOf(getIntAt(row, 4, true) + Integer.parseInt(line.getAttribute("quantity"))), row, 4);
        continue;
      }
      row = newLine(code);
      if (row < 0) continue;
      // Starts at 1 because newLine has already filled the code.
      for (int a = 1; a < LINE_ATTRIBUTES.length; a++) {
        String value = line.getAttribute(LINE_ATTRIBUTES[a]);
        if (value.length() > 0) getTableModel().setValueAt(parse(value, LINE_COLUMNS[a]), row, LINE_COLUMNS[a]);
      }
    }
  }

  private static String text(Element root, String name) {
    NodeList nodes = root.getElementsByTagName(name);
    // A missing element gives ""; with several, the first in document order wins.
    return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
  }

  private static Object parse(String value, int column) {
    if (column == 20) return Double.valueOf(value);
    // Column 20 (offer) is a Double, 7 (status) and 30 and up (notes, reason) stay text, and the
    // rest are Integers: "3" for column 4 gives Integer 3.
    return column == 7 || column >= 30 ? value : (Object)Integer.valueOf(value);
  }

  /** A new line of a product code, with the catalogue's columns; -1, the code noted, when the catalogue has no such product. */
  private int newLine(int code) {
    int index = getDrive().findProduct(code, false);
    if (index < 0) {
      notFound.add(String.valueOf(code));
      return -1;
    }
    int row = appendLine();
    fillLine(row, getDrive().getRecord(index));
    return row;
  }

  /** Rows of code and quantity: by a header row's Code and Quantity columns, else the first two. */
  private void readRows(File file, boolean merge) throws IOException {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8))) {
      int codeColumn = 0;
      int quantityColumn = 1;
      // Only a .tsv file uses tabs; .csv, .epo, .epc and .dat use commas.
      String separator = file.getName().endsWith(".tsv") ? "\t" : ",";
      for (String text; (text = in.readLine()) != null;) {
        String[] fields = text.split(separator, -1);
        for (int i = 0; i < fields.length; i++)
          fields[i] = fields[i].trim().replaceAll("^\"|\"$", "");
        // A row holding a "Code" field is a header. It can appear anywhere and applies to the rows
        // after it.
        if (Arrays.asList(fields).contains("Code")) {
          codeColumn = Arrays.asList(fields).indexOf("Code");
          quantityColumn = Arrays.asList(fields).indexOf("Quantity");
          continue;
        }
        // The code must be digits and the quantity an optionally negative integer: "12,-3" is
        // read, while "12,x" or a short row is listed in notFound. Blank rows are skipped
        // silently.
        if (fields.length <= Math.max(codeColumn, quantityColumn) || !fields[codeColumn].matches("\\d+") || !fields[quantityColumn].matches("-?\\d+")) {
          if (text.trim().length() > 0) notFound.add(text.trim());
          continue;
        }
        int code = Integer.parseInt(fields[codeColumn]);
        int quantity = Integer.parseInt(fields[quantityColumn]);
        int row = merge ? getLineRef(code) : -1;
        // When merging, the quantity is added to the first line of that code.
        if (row >= 0) quantity += getIntAt(row, 4, true);
        else if ((row = newLine(code)) < 0) continue;
        getTableModel().setValueAt(Integer.valueOf(quantity), row, 4);
      }
    }
  }

  /** The lines as rows of the orderExportFields columns, under a header row. */
  private void writeRows(File file, String separator) throws IOException {
    String[] fields = ordersTab.getExportFields();
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      // The header row holds the field names as given, while the lookup below trims them. Lines
      // end with CRLF.
      out.write(String.join(separator, fields) + "\r\n");
      for (int row = 0; row < getRowCount(); row++) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
          int column = Arrays.asList(OrderTableModel.COLUMN_NAMES).indexOf(fields[i].trim());
          // An unknown field name, or the action column (it holds a panel), gives an empty cell.
          Object value = column < 0 || column == ACTION_COLUMN ? null : getTableModel().getValueAt(row, column);
          String text = value == null ? "" : value.toString();
          // A value with the separator or a quote is quoted and its quotes doubled: a"b becomes
          // "a""b".
          if (text.contains(separator) || text.contains("\"")) text = "\"" + text.replace("\"", "\"\"") + "\"";
          line.append(i > 0 ? separator : "").append(text);
        }
        out.write(line.append("\r\n").toString());
      }
    }
  }

  private void writeXml(File file, boolean temp) throws Exception {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = document.createElement(confirmation ? "confirmation" : "order");
    document.appendChild(root);
    // Without an account, account is written as "" and address as "0".
    String[][] fields = {
      {"orderNumber", orderNumber}, {"reference", reference}, {"account", group == null ? "" : group.getCode()},
      {"address", group == null ? "0" : String.valueOf(group.getSelectedIndex())}, {"requestedDeliveryDate", requestedDeliveryDate},
      {"stockDepot", stockDepot}, {"uploaded", String.valueOf(uploaded)}, {"confirmedDate", confirmedDate}, {"description", description},
      {"status", String.valueOf(status)}, {"partial", String.valueOf(partial)}, {"dispatchDate", dispatchDate}};
    for (String[] field : fields) {
      Element element = document.createElement(field[0]);
      element.setTextContent(field[1]);
      root.appendChild(element);
    }
    // Only the temp copy records fileName, so a reload at start knows which file the order belongs
    // to.
    if (temp) {
      Element element = document.createElement("fileName");
      element.setTextContent(fileName);
      root.appendChild(element);
    }
    Element lines = document.createElement("lines");
    root.appendChild(lines);
    for (int row = 0; row < getRowCount(); row++) {
      // Lines with a negative code are not written, so they do not come back on reload.
      if (getIntAt(row, 3, false) < 0) continue;
      Element line = document.createElement("line");
      for (int a = 0; a < LINE_ATTRIBUTES.length; a++) {
        Object value = getTableModel().getValueAt(row, LINE_COLUMNS[a]);
        if (value != null) line.setAttribute(LINE_ATTRIBUTES[a], value.toString());
      }
      lines.appendChild(line);
    }
    javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.transform(new DOMSource(document), new StreamResult(file));
  }

  /** Keeps the unsaved order in its temp file (orderSaveTemp): at its first change, then every orderChangesBetweenTempSave changes. */
  private void writeTemp() {
    // && binds before ||, so this returns when orderSaveTemp is off, or when a temp file exists
    // and too few changes have built up. With a threshold of 5 the first change writes, then every
    // fifth after it.
    if (!getDrive().getOptions().getBoolean("orderSaveTemp") || tempFile != null && ++changes < getDrive().getOptions().getInt("orderChangesBetweenTempSave")) return;
    changes = 0;
    try {
      if (tempFile == null) {
        File folder = VDrive.directory("data/system/temp");
        folder.mkdirs();
        // createTempFile picks a new unique name in the folder each time, so each order gets its
        // own file.
        tempFile = File.createTempFile("temp", ".ord", folder);
      }
      writeXml(tempFile, true);
    } catch (Exception e) {
      // A failure is only logged. If the file was never made, tempFile stays null and the next
      // change tries again without counting.
      logger.warn("Cannot write the temp order file " + tempFile, e);
    }
  }

  private void deleteTemp() {
    // The delete's result is ignored, and tempFile is cleared either way, so the next change
    // starts a new file.
    if (tempFile != null) tempFile.delete();
    tempFile = null;
  }

  private void updateLabel() {
    // && binds before ||: no label is set before the page is a tab, nor for an unsaved
    // confirmation, whose label setConfirmation set.
    if (ordersTab.indexOfTab(this) < 0 || confirmation && fileName.length() == 0) return;
    // A page with no file shows "New", with " *" while changed, padded with four spaces.
    ordersTab.setTabLabel(this, fileName.length() == 0 ? "New" + (modified ? " *" : "") + "    " : OrdersTab.displayNameFor(fileName, modified), fileName);
  }

  // ---- printing

  /**
   * Prints the order: mode 0 shows it in a preview window with a Print button; any other mode
   * prints it at once.
   */
  public void print(int mode) {
    final JEditorPane page = new JEditorPane("text/html", toHtml());
    page.setEditable(false);
    // Any mode but 0 skips the preview; the printer dialog may still appear.
    if (mode != 0) {
      printPage(page);
      return;
    }
    // The preview is not modal, so the order can still be edited while it is open.
    final JDialog preview = new JDialog(getMainWindow(), "Print Preview - " + getName(), false);
    JButton printButton = new JButton("Print...");
    printButton.addActionListener(e -> printPage(page));
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(e -> preview.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(printButton);
    buttons.add(closeButton);
    preview.getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
    preview.getContentPane().add(buttons, BorderLayout.SOUTH);
    preview.setSize(700, 600);
    preview.setLocationRelativeTo(getMainWindow());
    preview.setVisible(true);
  }

  private void printPage(JEditorPane page) {
    try {
      printPage(getDrive(), ordersTab, page, getName());
    } catch (Exception e) {
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, ordersTab, getClass().getName(), "The order could not be printed.\n\n" + e.getMessage(), "Print Order", e, false);
    }
  }

  /**
   * To a printer the user picks; with no printer, to a PostScript file named after the page.
   * The one print path of the orders, the Products tab and the shelf labels.
   */
  public static void printPage(VDrive drive, java.awt.Component parent, JEditorPane page, String name) throws Exception {
    // With any print service the user picks the printer; cancelling the dialog prints nothing.
    if (PrintServiceLookup.lookupPrintServices(null, null).length > 0) {
      java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
      job.setPrintable(page.getPrintable(null, null));
      if (job.printDialog()) job.print();
    } else {
      String path = drive.chooseFile(parent, JFileChooser.SAVE_DIALOG, "Print to File...", System.getProperty("user.home"),
          new FileType[] {new FileType("PostScript File (*.ps)", ".ps", true)}, name + ".ps", false);
      // An empty path means the file chooser was cancelled.
      if (path.length() > 0) printToFile(page.getText(), path);
    }
  }

  /** Prints the page (HTML) as PostScript into the file. */
  public static void printToFile(String html, String path) throws Exception {
    JEditorPane page = htmlPage(html);
    // Laying out at 560 wide with a huge height first gives the true preferred height; the page is
    // then shrunk to it.
    page.setSize(560, Integer.MAX_VALUE / 2);
    page.setSize(560, page.getPreferredSize().height);
    DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    try (FileOutputStream out = new FileOutputStream(path)) {
      // With no PostScript stream factory the [0] throws, and the exception reaches the caller.
      StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, "application/postscript")[0].getPrintService(out);
      service.createPrintJob().print(new SimpleDoc(page.getPrintable(null, null), flavor, null), null);
    }
  }

  /** A page of the HTML, which is already decoded: a charset directive in it (as the shelf labels' has) would leave the page empty. */
  public static JEditorPane htmlPage(String html) {
    JEditorPane page = new JEditorPane();
    page.setContentType("text/html");
    page.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    page.setText(html);
    return page;
  }

  /** The order as a page: account, reference and date, then its lines and total. */
  public String toHtml() {
    StringBuilder html = new StringBuilder("<html><body><h2>").append(confirmation ? "Confirmation " : "Order ").append(escape(getName())).append("</h2><p>");
    if (group != null) html.append("Account: ").append(escape(group.getCode())).append(" - ").append(escape(group.getDescription())).append("<br>");
    if (orderNumber.length() > 0) html.append("Order number: ").append(escape(orderNumber)).append("<br>");
    // The date is the day of printing, not of the order.
    html.append("Date: ").append(new SimpleDateFormat("dd/MM/yyyy").format(new Date())).append("</p>");
    html.append("<table border=1 cellspacing=0 cellpadding=2><tr><th>Code</th><th>Quantity</th><th>Description</th>").append(pricesHidden ? "" : "<th>Nett Price</th><th>Total</th>").append("</tr>");
    for (int row = 0; row < getRowCount(); row++) {
      // A confirmation's out-of-stock lines (none confirmed) are printed with confirmationPrintOOSItems.
      if (confirmation && getIntAt(row, 4, true) == 0 && !getDrive().getOptions().getBoolean("confirmationPrintOOSItems")) continue;
      // In colour (orderPrintColor), each line has its table colour.
      html.append(getDrive().getOptions().getBoolean("orderPrintColor") ? String.format("<tr bgcolor=#%06x>", getTableModel().getCellBackground(row, 3, false).getRGB() & 0xffffff) : "<tr>");
      // Prices hidden keeps only the first three columns (code, quantity, description); otherwise
      // Nett Price (19) and Total (22) follow.
      for (int column : Arrays.copyOf(new int[] {3, 4, 10, 19, 22}, pricesHidden ? 3 : 5)) {
        Object value = getTableModel().getValueAt(row, column);
        // Doubles print with two decimals; other values as their text.
        html.append("<td>").append(value == null ? "" : escape(value instanceof Double ? VDrive.formatNumber((Double)value, 2) : value.toString())).append("</td>");
      }
      html.append("</tr>");
    }
    // The total covers every line, including out-of-stock lines left off the page.
    return html.append("</table>").append(pricesHidden ? "" : "<p>Total: " + getFieldValue(22) + "</p>").append("</body></html>").toString();
  }

  static String escape(String text) {
    // & is replaced first so the entities added after it are not escaped again: a<b & c becomes
    // a&lt;b &amp; c.
    return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
