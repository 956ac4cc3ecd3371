package uk.co.dorderio.vdrive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import uk.co.dorderio.vdrive.files.FileType;

/**
 * Runs the export chosen in the ExportDialog: offers, open orders, back orders, barcodes and videos
 * are written first, beside them products, the category index and the media files go into the
 * folder, shown in an ExportProgressDialog; it returns when the export is over.
 */
public class DataExporter {

  private final VDrive drive;
  private final MainWindow window;
  private final boolean products;
  private final boolean pricedOnly;
  private final boolean categories;
  private final boolean[] parts;
  private final boolean media;
  private final String format;
  private final String folder;

  /**
   * @param prices only products with prices, and only media of the last 28 days
   * @param images pictures and text files
   * @param format the files' ending: csv (comma separated) or txt (tab separated)
   */
  public DataExporter(VDrive drive, MainWindow window, boolean products, boolean prices, boolean offers, boolean orders, boolean backOrders,
      boolean barcodes, boolean categories, boolean images, boolean videos, String format, String folder) {
    this.drive = drive;
    this.window = window;
    this.products = products;
    this.pricedOnly = prices;
    this.categories = categories;
    // Index order is offers, orders, back orders, barcodes, videos; export reads them by these
    // positions.
    this.parts = new boolean[] {offers, orders, backOrders, barcodes, videos};
    this.media = images;
    this.format = format;
    this.folder = folder;
  }

  public void export() {
    try {
      // The first IOException skips the remaining parts; the progress dialog below still runs.
      if (parts[0]) write("offers", offers());
      if (parts[1]) write("orders", orders());
      if (parts[2]) write("backorders", window.getBackOrdersWindow().getModel());
      if (parts[3]) write("barcodes", barcodes());
      if (parts[4]) write("videos", videos());
    } catch (IOException e) {
      drive.showMessage(JOptionPane.INFORMATION_MESSAGE, window, getClass().getName(), "Error exporting " + VDrive.sourceLabel + " data.\n\n" + e.getMessage(), "Export Error", false);
    }
    // The tab separator goes with txt and the comma with anything else, as in write.
    new ExportProgressDialog(drive, window, products, categories, media, media, folder, pricedOnly ? 1 : 0, format,
        format.equals("txt") ? "\t" : ",", "\r\n", true, true).startExport();
  }

  /** The products of each current and upcoming offer of each offer supplier. */
  private TableModel offers() {
    DefaultTableModel model = new DefaultTableModel(new String[] {"Supplier", "Offer", "Start", "End", "Code", "Description", "Offer Label"}, 0);
    OfferReader reader = drive.getOfferManager();
    // loadSuppliers is called again on every pass; if it fails the loop ends.
    for (int supplier = 0; reader.loadSuppliers() && supplier < reader.getSupplierNames().size(); supplier++) {
      // loadSupplierOffers runs on every pass as well; when it fails, that supplier's offers stop.
      for (int offer = 0; reader.loadSupplierOffers(supplier) && offer < reader.getOfferNames().size(); offer++) {
        long id = ((OfferRange) reader.getOfferRanges().get(offer)).getOfferId();
        // The list names an upcoming offer with " - Available From <start>" added (OfferReader.loadOffers).
        String name = ((String) reader.getOfferNames().get(offer)).split(" - Available From ")[0];
        // This replaces the reader's selected offers, which is why the Offers tab's choice is
        // reloaded afterwards.
        reader.loadSelectedOffers(offer);
        for (Object line : reader.getSelectedOffers()) {
          // Null lines and products that cannot be found are left out.
          int record = line == null ? -1 : drive.findProduct(((OfferProduct) line).getProductId(), false);
          // %tF writes dates as yyyy-MM-dd, so the dates must be a type %t accepts.
          if (record >= 0) model.addRow(new Object[] {reader.getSupplierNames().get(supplier), name,
              String.format("%tF", reader.getStartDate(id)), String.format("%tF", reader.getEndDate(id)), drive.getRecord(record).getProductCode(),
              drive.getRecord(record).getDescription(), ((OfferProduct) line).getLabel()});
        }
      }
    }
    // The Offers tab's supplier and offer are read again.
    if (window.getOffersWindow().supplierList.getSelectedIndex() >= 0) reader.loadSupplierOffers(window.getOffersWindow().supplierList.getSelectedIndex());
    if (window.getOffersWindow().offerList.getSelectedIndex() >= 0) reader.loadSelectedOffers(window.getOffersWindow().offerList.getSelectedIndex());
    return model;
  }

  /** The lines of the open orders, as the orderExportFields columns after the order's name. */
  private TableModel orders() {
    String[] fields = window.getOrdersWindow().getExportFields();
    DefaultTableModel model = new DefaultTableModel(0, fields.length + 1);
    // Fields {"Code", "Qty"} give "Order,Code,Qty", three names for the three columns.
    model.setColumnIdentifiers(("Order," + String.join(",", fields)).split(","));
    for (Object open : window.getOrdersWindow().getOrders()) {
      OrderPage order = (OrderPage) open;
      for (int row = 0; row < order.getRowCount(); row++) {
        Object[] values = new Object[fields.length + 1];
        values[0] = order.getName();
        for (int i = 0; i < fields.length; i++) {
          // Names are trimmed before lookup; an unknown name or the action column gives an empty
          // cell.
          int column = java.util.Arrays.asList(OrderTableModel.COLUMN_NAMES).indexOf(fields[i].trim());
          values[i + 1] = column < 0 || column == OrderPage.ACTION_COLUMN ? null : order.getTableModel().getValueAt(row, column);
        }
        model.addRow(values);
      }
    }
    return model;
  }

  /** The barcodes by which each product of the barcode index is found. */
  private TableModel barcodes() {
    DefaultTableModel model = new DefaultTableModel(new String[] {"Code", "Description", "Barcode", "Case Barcode"}, 0);
    // Codes run from 0 to one less than the length of the override price array; codes with no
    // product are skipped.
    for (int code = 0; code < drive.getOverridePrices().length; code++) {
      int record = drive.findProduct(code, false);
      if (record >= 0) {
        Product product = drive.getRecord(record);
        model.addRow(new Object[] {code, product.getDescription(), product.getSingleBarcode(), product.getCaseBarcode()});
      }
    }
    return model;
  }

  /** The video files of the media folder (its videos folder, which the pictures' export leaves out). */
  private TableModel videos() {
    DefaultTableModel model = new DefaultTableModel(new String[] {"Name", "File"}, 0);
    // list returns null when there is no videos folder, which the loop treats as no files.
    String[] files = new File(drive.getMediaFolder(), "videos").list(new FileType("Video Files", new String[] {"avi", "mpg", "mpeg", "mp4"}, false));
    // The name drops the last extension; for example, "intro.mp4" gives "intro".
    for (int i = 0; files != null && i < files.length; i++) model.addRow(new Object[] {files[i].substring(0, files[i].lastIndexOf('.')), files[i]});
    return model;
  }

  /** Writes the columns' names and the rows to name.csv or name.txt in the folder. */
  private void write(String name, TableModel model) throws IOException {
    String separator = format.equals("txt") ? "\t" : ",";
    // Any existing file of the same name is replaced; text is written as UTF-8.
    try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, name + "." + format)), StandardCharsets.UTF_8)) {
      // Row -1 writes the column names as the header line.
      for (int row = -1; row < model.getRowCount(); row++) {
        StringBuilder line = new StringBuilder();
        for (int column = 0; column < model.getColumnCount(); column++) {
          // A column without a heading, the Back Orders table's row buttons, holds no data.
          if (model.getColumnName(column).isEmpty()) continue;
          Object value = row < 0 ? model.getColumnName(column) : model.getValueAt(row, column);
          String text = value == null ? "" : value.toString();
          // A value holding the separator or a quote is quoted with inner quotes doubled; for
          // example, 12" Plate becomes "12"" Plate".
          if (text.contains(separator) || text.contains("\"")) text = "\"" + text.replace("\"", "\"\"") + "\"";
          line.append(column > 0 ? separator : "").append(text);
        }
        // Every line ends with CRLF.
        out.write(line.append("\r\n").toString());
      }
    }
  }
}
