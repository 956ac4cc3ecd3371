package uk.co.dorderio.vdrive;

/**
 * Runs the export chosen in the ExportDialog: products, the category index and the media files
 * go into the folder, shown in an ExportProgressDialog; it returns when the export is over.
 */
public class DataExporter {

  private final VDrive drive;
  private final MainWindow window;
  private final boolean products;
  private final boolean pricedOnly;
  private final boolean categories;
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
    this.media = images;
    this.format = format;
    this.folder = folder;
  }

  public void export() {
    new ExportProgressDialog(drive, window, products, categories, media, media, folder, pricedOnly ? 1 : 0, format,
        format.equals("txt") ? "\t" : ",", "\r\n", true, true).startExport();
  }
}
