package uk.co.dorderio.vdrive;

import core.AppContext;

/**
 * The program: its start, its state and the services its windows and data classes call.
 */
public class VDrive extends AppContext {

    // storage (issue 3)

    // settings, users and accounts (issue 4)

    // catalogue data (issue 5)

    /** Rounds to the given number of decimal places, halves away from zero. */
    public static double round(double value, int places) {
        return new java.math.BigDecimal(Double.toString(value)).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** Parses the 19-character dates of the offer files, yyyy-MM-dd HH:mm:ss. */
    public static java.util.GregorianCalendar parseDate(String text) throws java.text.ParseException {
        java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();
        calendar.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text));
        return calendar;
    }

    public static String[] toStringArray(java.util.List list) {
        return (String[]) list.toArray(new String[list.size()]);
    }

    // The product-data members below need core.DriveHost and showMessage (issue 6), ProductGroup,
    // getSelectedGroup and getSettings (issue 4), and rollbackMode with RollbackManager; they are
    // switched on (the comment markers removed) with the catalogue classes once those are merged.
    /*

    private ProductReader productReader;
    private BandDataReader bandData;
    private OfferReader offerManager;
    private BarcodeIndexLoader barcodeIndex;
    private int[] productRows;
    private double[] overridePrices;
    private double[] percentageAdjustments;
    private double[] markupAdjustments;
    private Boolean[] offerFlags;
    private int currentProduct = -1;

    // A file of the data folder (the rollback copy in rollback mode), as the path its reader opens.
    private static String catalogueFile(String name) {
        String path = rollbackMode ? app.update.RollbackManager.resolveDataPath(name) : "data/system/" + name;
        return new java.io.File(path).isAbsolute() ? path
                : new java.io.File(System.getProperty("vdrive.home", System.getProperty("user.dir")), path).getPath();
    }

    // The product file, data/system/products.dat, opened on first use.
    public ProductReader getProductReader() {
        if (productReader == null) {
            productReader = new ProductReader(this);
            productReader.loadFile(catalogueFile("products.dat"));
        }
        return productReader;
    }

    // The reader keeps the search index of its records.
    public ProductReader getIndexer() {
        return getProductReader();
    }

    public boolean[][] findIndexedTerms(String[] terms, boolean caseSensitive) {
        return getProductReader().getSearchIndex().find(terms, caseSensitive);
    }

    // The product lines: getGroup(slot) gives a line's records.
    public ProductReader getGroups() {
        return getProductReader();
    }

    public int[] getSlotRecords(int slot) {
        return getProductReader().getGroup(slot);
    }

    // A product line is accessible when one of its products is band-valid.
    public boolean isGroupAccessible(int[] records) {
        for (int record : records) {
            if (isBandValid(getProductReader().readRecordInt(record))) {
                return true;
            }
        }
        return false;
    }

    public Product getRecord(int row) {
        return getProductReader().readProduct(row);
    }

    public int getMaxProducts() {
        return getProductReader().getRecordCount();
    }

    // The number of product lines in the class list (classlist.dat of system.vit).
    public int getClassifications() {
        data.TableReader classList = new data.TableReader(this);
        classList.open(rollbackMode ? app.update.RollbackManager.getVitPath() : "data/system/system.vit", "classlist.dat");
        int count = 0;
        classList.readLine();
        while (classList.readLine() != null) {
            count++;
        }
        return count;
    }

    public BandDataReader getBandData() {
        if (bandData == null) {
            bandData = new BandDataReader(this);
        }
        return bandData;
    }

    // A product is band-valid when it has a price in the selected account's band (else the first band).
    public boolean isBandValid(int productCode) {
        ProductGroup group = getSelectedGroup();
        String band = group == null ? getBandData().getFirstBandName() : group.getReference();
        return getBandData().getBand(productCode).getPriceByName(band) > 0;
    }

    // A product has stock when its stock position is above zero.
    public boolean hasStock(int productCode) {
        int row = findProduct(productCode, false);
        return row >= 0 && getRecord(row).getStockPosition() > 0;
    }

    // The barcode index (entry barcodes.dat of system.vit): product code to record, and the records sharing a barcode.
    private int[] getProductRows() {
        if (productRows == null) {
            barcodeIndex = new BarcodeIndexLoader(this);
            productRows = barcodeIndex.loadIndices(rollbackMode ? app.update.RollbackManager.getVitPath() : "data/system/system.vit", "barcodes.dat");
        }
        return productRows;
    }

    // @return the record of the product code, -1 when there is none
    public int findProduct(int productCode, boolean open) {
        int[] rows = getProductRows();
        return productCode >= 0 && productCode < rows.length ? rows[productCode] : -1;
    }

    public int findProductRow(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    public int findIndex(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    public int countProducts(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    public int lookupCode(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    // @return the product codes of a barcode: every product that shares it, empty when none has it
    public java.util.List findCodes(String barcode) {
        java.util.List codes = new java.util.ArrayList();
        getProductReader().findFirstMatch(barcode, true);
        int[] rows = getProductReader().drainRowIndices();
        if (rows.length == 0) {
            return codes;
        }
        getProductRows();
        for (int[] group : barcodeIndex.getGroups()) {
            if (java.util.Arrays.stream(group).anyMatch(row -> row == rows[0])) {
                for (int row : group) {
                    codes.add(Integer.valueOf(getProductReader().readRecordInt(row)));
                }
                return codes;
            }
        }
        codes.add(Integer.valueOf(getProductReader().readRecordInt(rows[0])));
        return codes;
    }

    // Finds the products of the same line whose price per unit is within 20% of this one's; see getResults.
    public void findSimilar(int row) {
        Product product = getRecord(row);
        Double price = product.getPrice();
        getProductReader().findMatchesByRatio(product.getClassification(), price == null ? Double.NaN : price,
                product.getCaseFactor(), "Product Name");
    }

    // @return the records found by the last search
    public int[] getResults() {
        return getProductReader().drainRowIndices();
    }

    public void selectProduct(int row) {
        currentProduct = row;
    }

    public Product getCurrentProduct() {
        return currentProduct < 0 ? null : getRecord(currentProduct);
    }

    // The price adjustments and offer flags, one per product code, from data/system/price.csv.
    private void loadPrices() {
        if (overridePrices == null) {
            int size = getProductRows().length;
            overridePrices = new double[size];
            percentageAdjustments = new double[size];
            markupAdjustments = new double[size];
            offerFlags = new Boolean[size];
            new ProductFileHandler(this).importData(catalogueFile("price.csv"));
        }
    }

    public double[] getOverridePrices() {
        loadPrices();
        return overridePrices;
    }

    public double[] getPercentageAdjustments() {
        loadPrices();
        return percentageAdjustments;
    }

    public double[] getMarkupAdjustments() {
        loadPrices();
        return markupAdjustments;
    }

    public Boolean[] getOfferFlags() {
        loadPrices();
        return offerFlags;
    }

    // Prices and offer flags are saved only once they have been loaded.
    public boolean isPricingEnabled() {
        return overridePrices != null;
    }

    public boolean isOffersEnabled() {
        return offerFlags != null;
    }

    // The offer files (data/system/offer_*.dat).
    public OfferReader getOfferManager() {
        if (offerManager == null) {
            String file = catalogueFile("offer.dat");
            offerManager = new OfferReader(this, file.substring(0, file.length() - "offer.dat".length()));
        }
        return offerManager;
    }
    */

    // window services (issue 6)

    // tabs (issue 7)

    // orders (issue 8)

    // server (issue 9)

    // barcodes and labels (issue 10)

    // accounts and users windows (issue 11)

    // options, help, conversion, logging (issue 12)

    // updates (issue 13)

    // start (issue 14)
}
