package uk.co.dorderio.vdrive;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JOptionPane;
import records.RecordReader;
import core.DriveHost;
import core.ExportProgress;
import text.NumberParser;
import text.TermMatcher;

/**
 * Reads fixed-width product records from a random-access data file, where record N starts at byte
 * N * recordSize and the fields lie in the order of the width constants below.
 */
public final class ProductReader extends RecordReader {

    /**
     * Base column headers; the band names from BandDataReader are inserted into this list starting
     * at bandOffset, so the final headers array is longer than this one.
     */
    private static String columnNames[] = {
            "Supplier",
            "Range",
            "Description",
            "Short Description",
            "Picture File",
            "Text File",
            "Video File",
            "Product Code",
            "VAT",
            "Supplier Code",
            "Status",
            "RRP",
            "Price",
            "Nett Price",
            "Mark Up",
            "Margin",
            "POR",
            "Case Factor",
            "Volume",
            "Weight",
            "Single Weight",
            "Single Barcode",
            "Case Barcode",
            "Classification",
            "ExpressPick Product",
            "Commodity Product",
            "Third Party Product"
    };

    /**
     * Index in columnNames at which band names are inserted, i.e. just after "Status" (index 10)
     * and "RRP" (index 11).
     */
    private static int bandOffset = 12;

    private static int supplierWidth = 50;

    private static int rangeWidth = 50;

    private static int descriptionWidth = 78;

    private static int shortDescriptionWidth = 100;

    private static int pictureFileWidth = 32;

    private static int textFileWidth = 12;

    private static int videoFileWidth = 12;

    private static int productCodeWidth = 52;

    private static int vatWidth = 4;

    private static int supplierCodeWidth = 8;

    private static int statusWidth = 20;

    private static int rrpWidth = 7;

    private static int priceWidth = 8;

    private static int nettPriceWidth = 4;

    private static int markUpWidth = 8;

    private static int marginWidth = 8;

    private static int porWidth = 8;

    private static int caseFactorWidth = 25;

    private static int volumeWidth = 25;

    private static int weightWidth = 5;

    private static int singleWeightWidth = 1;

    private static int singleBarcodeWidth = 1;

    private static int caseBarcodeWidth = 1;

    private static int classificationWidth = 4;

    private static int expressPickWidth = 4;

    private static int commodityWidth = 4;

    private static int thirdPartyWidth = 4;

    /**
     * Search results: values, productNames and rowIndices are rebuilt together by each find or
     * filter method and stay the same length, one entry per matching record.
     */
    private BandDataReader bandData;

    private final SearchIndex searchIndex = new SearchIndex(this);

    private ArrayList values;

    private ArrayList productNames;

    private List rowIndices;

    private int recordSize;

    private int recordCount;

    private String headers[];

    public ProductReader(DriveHost host) {
        // Initialise reference to the host.

        super(host);

        // Initialise band data reader.

        bandData = new BandDataReader(host);

        // Array list containing product header.

        ArrayList headerList = new ArrayList();

        // Band names are inserted in order at bandOffset + i, so with bands A and B the
        // headers read "...Status", "RRP", "A", "B", "Price"...
        headerList.addAll(Arrays.asList(columnNames));

        List bandNames = bandData.getBandNames();

        for (int i = 0; i < bandNames.size(); i++)
            headerList.add(i + bandOffset, ((String)bandNames.get(i)).trim());

        // Copy array list to headers field.

        headers = VDrive.toStringArray(headerList);
    }

    //
    // Accessors
    //

    public final BandDataReader getBandData() {
        return bandData;
    }

    public final ArrayList getValues() {
        return values;
    }

    public final ArrayList getProductNames() {
        return productNames;
    }

    public final List getRowIndices() {
        return rowIndices;
    }

    public final int getRecordCount() {
        return recordCount;
    }

    public final SearchIndex getSearchIndex() {
        return searchIndex;
    }

    /**
     * @return the records of a product line (slot): those whose 5-character classification is the
     * slot number
     */
    public final int[] getGroup(int slot) {
        int classificationOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                markUpWidth + marginWidth + porWidth + caseFactorWidth + volumeWidth;
        List records = new ArrayList();

        try {
            for (int recordNo = 0; recordNo < recordCount; recordNo++) {
                if (NumberParser.parseInt(bytesToString(readBytes(recordNo * recordSize + classificationOffset, weightWidth))) == slot)
                    records.add(Integer.valueOf(recordNo));
            }
        } catch (Exception e) {
            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }

        int result[] = new int[records.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Integer) records.get(i)).intValue();
        return result;
    }

    public final String[] getHeaders() {
        return headers;
    }

    /**
     * Load file by the pathname supplied. Printout error message if exception thrown.
     *
     * @return number of records, or 0 on error
     */
    public final int loadFile(String pathName) {
        // Returns 0 both for an empty file and on error, so callers cannot tell them apart from
        // the return value.
        try {
            // Open data file.

            setDataFile(new RandomAccessFile(pathName, "r"));

            // Record size (sum of field widths).

            recordSize = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                    videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                    markUpWidth + marginWidth + porWidth + caseFactorWidth + volumeWidth + weightWidth + singleWeightWidth + singleBarcodeWidth +
                    caseBarcodeWidth + classificationWidth + expressPickWidth + commodityWidth + thirdPartyWidth;

            // Record count.

            recordCount = new Long(getDataFile().length() / recordSize).intValue();

            // Integer division drops any trailing partial record, e.g. 510 bytes at recordSize 500
            // gives 1 record.
            return recordCount;

        } catch(Exception e) {

            // Catch all exceptions from attempted file open and read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);

            return 0;
        }
    }

    /**
     * Reads the int stored after the product code field, which readProduct treats as the VAT value
     * and which is passed to isBandValid. Returns -1 on read failure.
     */
    public final int readRecordInt(int recordNo) {
        int recordIntOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                videoFileWidth + productCodeWidth;

        try {
            // The product is computed in int before it is widened to long, so the offset must fit in an
            // int.
            return readIntAt(recordNo * recordSize + recordIntOffset);
        } catch (Exception e) {

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);

            return -1;
        }
    }

    /**
     * Reads every field in sequence after one seek, so the read order must match the field layout.
     * Returns null if any read fails, after the error message is shown.
     */
    public final Product readProduct(int recordNo) {
        RandomAccessFile data = getDataFile();

        String stringData;
        int intData;
        boolean booleanData;
        double doubleData;

        String supplier;
        String range;
        String description;
        String shortDescription;
        String pictureFile;
        String textFile;
        String videoFile;
        String productCode;
        int vat;
        double markUp;
        String supplierCode;
        String status;
        double rrp;
        int por;
        double price;
        double nettPrice;
        double margin;
        String caseFactor;
        String volume;
        String weight;
        boolean singleWeight;
        boolean singleBarcode;
        boolean caseBarcode;
        int classification;
        int expressPick;
        int commodityProduct;
        int thirdParty;

        BandPriceSet bandPriceSet;

        Product product;

        try {
            // Every read below advances the file pointer, so no other read on this file may
            // interleave until the method returns.
            data.seek(recordNo * recordSize);

            // Read inputs.

            stringData = readString(supplierWidth);

            supplier = stringData;

            stringData = readString(rangeWidth);

            range = stringData;

            stringData = readString(descriptionWidth);

            description = stringData;

            stringData = readString(shortDescriptionWidth);

            shortDescription = stringData;

            stringData = readString(pictureFileWidth);

            pictureFile = stringData;

            stringData = readString(textFileWidth);

            textFile = stringData;

            stringData = readString(videoFileWidth);

            videoFile = stringData;

            stringData = readString(productCodeWidth);

            productCode = stringData;

            // The binary reads consume their own byte counts: 4 for readInt, 8 for readDouble and
            // 1 for readBoolean. These are not the width constants, so the pointer stays aligned
            // only where the two agree.
            intData = data.readInt();

            vat = intData;

            doubleData = data.readDouble();

            markUp = doubleData;

            // supplierCode is read with statusWidth and status with rrpWidth, so the variables
            // follow file position rather than the names of the widths.
            stringData = readString(statusWidth);

            supplierCode = stringData;

            stringData = readString(rrpWidth);

            status = stringData;

            doubleData = data.readDouble();

            rrp = doubleData;

            intData = data.readInt();

            por = intData;

            doubleData = data.readDouble();

            price = doubleData;

            doubleData = data.readDouble();

            nettPrice = doubleData;

            doubleData = data.readDouble();

            margin = doubleData;

            stringData = readString(caseFactorWidth);

            caseFactor = stringData;

            stringData = readString(volumeWidth);

            volume = stringData;

            stringData = readString(weightWidth);

            weight = stringData;

            booleanData = data.readBoolean();

            singleWeight = booleanData;

            booleanData = data.readBoolean();

            singleBarcode = booleanData;

            booleanData = data.readBoolean();

            caseBarcode = booleanData;

            intData = data.readInt();

            classification = intData;

            intData = data.readInt();

            expressPick = intData;

            intData = data.readInt();

            commodityProduct = intData;

            intData = data.readInt();

            thirdParty = intData;

            // Price set data.

            bandPriceSet = bandData.getBand(vat);

            // Construct product instance.

            product = new Product((VDrive) super.getHost(), recordNo, supplier, range, description, shortDescription, pictureFile, textFile, videoFile,
                    productCode, vat, markUp, supplierCode, status, rrp, por, price, nettPrice, margin, caseFactor, volume, weight,
                    Boolean.valueOf(singleWeight), Boolean.valueOf(singleBarcode), Boolean.valueOf(caseBarcode), classification, expressPick,
                    commodityProduct, thirdParty, bandPriceSet);

        } catch(Exception e) {

            product = null;

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }

        return product;
    }

    /**
     * Returns the raw short description bytes as a string, or "" on read failure.
     */
    public final String readProductName(int recordNo) {
        byte binaryData[];
        int shortDescriptionOffset = supplierWidth + rangeWidth + descriptionWidth;
        int recordOffset = recordNo * recordSize;
        String productName;

        // Read product name from short description field.

        try {
            binaryData = readBytes(recordOffset + shortDescriptionOffset, shortDescriptionWidth);

            productName = bytesToString(binaryData);

        } catch (Exception e) {

            productName = "";

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }

        return productName;
    }

    /**
     * Hands over the row indices as an int array and clears the field, so a second call before
     * another search throws NullPointerException.
     */
    public final int[] drainRowIndices() {
        int recordNo[] = new int[rowIndices.size()];

        for (int i = 0; i < recordNo.length; i++)
            recordNo[i] = ((Integer)rowIndices.get(i)).intValue();

        rowIndices = null;

        return recordNo;
    }

    public static ArrayList createList() {
        return new ArrayList();
    }

    /**
     * Returns the int rating fields, the RRP as a Double, the read product name for "Product Name", and
     * the record number boxed as Integer for anything else. Returns null on read failure.
     */
    public final Object getValue(int recordNo, String attribute) {
        Object value;
        int recordOffset;
        int attributeOffset;

        // Unknown attributes default to the record number.

        try {
            if (attribute.equals("Sell Rating")) {

                // Read sell rating from product data record and convert to Java object.

                recordOffset = recordNo * recordSize;

                // Offset of the field after caseBarcode, read as a 4-byte int.
                attributeOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                        videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                        markUpWidth + marginWidth + porWidth + caseFactorWidth + volumeWidth + weightWidth + singleWeightWidth + singleBarcodeWidth +
                        caseBarcodeWidth;

                // Autoboxed to Integer.
                value = readIntAt(recordOffset + attributeOffset);

            } else if (attribute.equals("Product Name")) {

                // Read product name from product data record and convert to Java object.

                value = readProductName(recordNo);

            } else if (attribute.equals("Profit Rating")) {

                // Read profit rating from product data record and convert to Java object.

                recordOffset = recordNo * recordSize;

                attributeOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                        videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                        markUpWidth + marginWidth + porWidth + caseFactorWidth + volumeWidth + weightWidth + singleWeightWidth + singleBarcodeWidth +
                        caseBarcodeWidth + classificationWidth;

                value = readIntAt(recordOffset + attributeOffset);

            } else if (attribute.equals("RRP")) {

                // Read RRP from product data record and convert to Java object.

                recordOffset = recordNo * recordSize;

                attributeOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                        videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth;

                value = readDoubleAt(recordOffset + attributeOffset);

            } else
                value = recordNo;
        } catch (Exception e) {

            value = null;

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }

        return value;
    }

    /**
     * Collects records whose 5-byte field after volume equals pattern and whose price ratio lies
     * within ±20% of comparison/ratio. For example, comparison 10 and ratio 2 accept ratios from
     * 4.0 to 6.0.
     */
    public final void findMatchesByRatio(String pattern, double comparison, int ratio, String attribute) {
        int recordOffset;
        int patternOffset;
        int comparisonOffset;
        String bandNumberStr;
        double price;
        double bandPrice;
        double priceRatio;
        double lowerRatio;
        double upperRatio;

        // Read data only if pattern matches band number field.

        try {
            values = createList();
            productNames = createList();
            rowIndices = createList();

            // If ratio is 0, both bounds become infinite or NaN, and double division does not
            // throw.
            lowerRatio = (comparison / ratio) * 0.8;
            upperRatio = (comparison / ratio) * 1.2;

            for (int recordNo = 0; recordNo < recordCount; recordNo++) {
                recordOffset = recordNo * recordSize;

                patternOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                        videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                        markUpWidth + marginWidth + porWidth + caseFactorWidth + volumeWidth;

                bandNumberStr = bytesToString(readBytes(recordOffset + patternOffset, weightWidth));

                if (bandNumberStr.equals(pattern)) {

                    // Calculate price to band price ratio.

                    comparisonOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                            videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth +
                            nettPriceWidth + markUpWidth;

                    // The product's selling price, over its case factor (read below).
                    Double sellingPrice = readProduct(recordNo).getPrice();

                    price = sellingPrice == null ? Double.NaN : sellingPrice;

                    comparisonOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                            videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth;

                    bandPrice = readIntAt(recordOffset + comparisonOffset);

                    // A zero bandPrice gives Infinity or NaN, which fails the range test rather
                    // than throwing.
                    priceRatio = price / bandPrice;

                    // Is ratio between upper and lower bounds?

                    if (priceRatio >= lowerRatio & priceRatio <= upperRatio) {
                        values.add(getValue(recordNo, attribute));

                        productNames.add(readProductName(recordNo));

                        rowIndices.add(Integer.valueOf(recordNo));
                    }
                }
            }

        } catch(Exception e) {

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }
    }

    /**
     * Compare ASCII character array with comparison string.
     *
     * @return results of array/string comparison
     */
    private static boolean startsWithBytes(byte testArray[], String testString) {

        // Check for null input.

        if (testString == null || testArray == null)
            return false;

        // testArray must hold at least testString.length() bytes, otherwise an
        // ArrayIndexOutOfBoundsException is thrown. Each char is compared with the signed byte
        // value.
        int length = testString.length();

        for (int i = 0; i < length; i++) {
            if (testString.charAt(i) != testArray[i]) {

                // String is not equal to array.

                return false;
            }
        }

        // Matched criteria.

        return true;
    }

    /**
     * Search for first product record with one of two fields starting with test string.
     */
    public final void findFirstMatch(String text, boolean validByDefault) {
        // Tests the field at the caseFactor offset, then the one caseFactorWidth further on, and
        // stops at the first record where either starts with text. At most one result is recorded.
        int recordNo;
        byte testData[];
        int recordOffset;
        int testDataWidth = text.length();

        // Read data.

        try {
            values = createList();
            productNames = createList();
            rowIndices = createList();

            // Calculate offset of first searched field.

            recordOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                    videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                    markUpWidth + marginWidth + porWidth;

            // recordNo outlives the loop so that reaching recordCount signals no match.
            for (recordNo = 0; recordNo < recordCount; recordNo++) {

                // Read first searched field to compare with test data.

                testData = readBytes(recordNo * recordSize + recordOffset, testDataWidth);

                if (startsWithBytes(testData, text))
                    break;

                // Read second searched field to compare with test data.

                testData = readBytes(recordNo * recordSize + recordOffset + caseFactorWidth, testDataWidth);

                if (startsWithBytes(testData, text))
                    break;
            }

            // No matching record.

            if (recordNo >= recordCount)
                return;

            // Record data matching key only if band validity equals validByDefault.

            if (((VDrive) super.getHost()).isBandValid(readRecordInt(recordNo)) || validByDefault) {
                if (!((VDrive) super.getHost()).isBandValid(readRecordInt(recordNo)) || !validByDefault)
                    return;
            }

            // "" is not a known attribute, so the value recorded is the record number.
            values.add(getValue(recordNo, ""));

            productNames.add(readProductName(recordNo));

            rowIndices.add(Integer.valueOf(recordNo));

        } catch(Exception e) {

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }
    }

    /**
     * Search for product records which contain all strings in terms array. Where search is case-insensitive all
     * term strings must be converted to lower case prior to this method.
     */
    public final void filterProducts(String terms[], boolean caseSensitive, boolean toggleSearchIndex, boolean supplier, boolean description, boolean shortDescription,
            boolean productCode, boolean attributes, String numeric[], String attribute, boolean showInvalid) {
        byte binaryData[];
        int intData;
        String stringData;

        int recordNo;
        int recordOffset;
        int fieldOffset;
        int k;
        TermMatcher matchers[];
        CharSequence charBuffers[];

        int m;
        boolean inRange;
        boolean fieldIndex[][];

        try {

            // Generate search index.

            ((VDrive) super.getHost()).getIndexer().getSearchIndex().update();

            values = createList();
            productNames = createList();
            rowIndices = createList();

            // First calculate search matrix.

            matchers = new TermMatcher[terms.length];
            charBuffers = new CharSequence[terms.length];

            for (k = 0; k < terms.length; k++) {
                matchers[k] = new TermMatcher();
                matchers[k].setPattern(terms[k]);

                // The char sequences are built from the full terms, but the matching shown here
                // uses only the matchers.
                charBuffers[k] = terms[k].subSequence(0, terms[k].length());
            }

            // Search field offsets.

            int rangeOffset = supplierWidth;

            int descriptionOffset = rangeOffset + rangeWidth;

            int shortDescriptionOffset = rangeOffset + rangeWidth + descriptionWidth;

            int productCodeOffset = rangeOffset + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                    videoFileWidth + productCodeWidth;

            int supplierCodeOffset = rangeOffset + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                    videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth;

            int caseFactorOffset = rangeOffset + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth + textFileWidth +
                    videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth + rrpWidth + priceWidth + nettPriceWidth +
                    markUpWidth + marginWidth + porWidth;

            // Without the search index, every term starts unmatched for every record. With it, the
            // index result must have recordCount rows and terms.length columns.
            fieldIndex = new boolean[recordCount][terms.length];

            if (toggleSearchIndex)
                fieldIndex = ((VDrive) super.getHost()).findIndexedTerms(terms, caseSensitive);

            for (recordNo = 0; recordNo < recordCount; recordNo++) {

                // Execute query if selector field matches criteria selection.

                if (!numeric[0].equals("Any")) {

                    recordOffset = recordNo * recordSize;

                    fieldOffset = supplierWidth + rangeWidth + descriptionWidth + shortDescriptionWidth + pictureFileWidth +
                            textFileWidth + videoFileWidth + productCodeWidth + vatWidth + supplierCodeWidth + statusWidth;

                    binaryData = readBytes(recordOffset + fieldOffset, rrpWidth);

                    stringData = bytesToString(binaryData);

                    inRange = false;

                    for (k = 0; k < numeric.length; k++) {
                        if (numeric[k].equals(stringData)) {
                            inRange = true;
                            break;
                        }
                    }

                    if (!inRange)
                        continue;
                }

                // Matched with index?

                boolean[] matchedPointer = fieldIndex[recordNo].clone();

                // Number of matching terms in model.

                m = 0;

                if (toggleSearchIndex) {

                    // Count number of successfully matched terms from index.

                    for (k = 0; k < matchedPointer.length; k++) {
                        if (matchedPointer[k])
                            m++;
                    }
                }

                // A term is counted once: a number that matches the integer field is marked as
                // matched, so the text fields do not count it again.
                if (terms.length > 0 && m != terms.length) {

                    // Numeric terms are compared with the integer field after the product code.

                    for (k = 0; k < terms.length; k++) {
                        intData = NumberParser.parseInt(terms[k]);
                        if (intData != Integer.MIN_VALUE && !matchedPointer[k]) {
                            if (intData == readIntAt(recordNo * recordSize + productCodeOffset)) {
                                matchedPointer[k] = true;
                                m++;
                            }
                        }
                    }

                    if (m != terms.length & supplier) {
                        // The "supplier" flag searches the range field at rangeOffset.
                        binaryData = DriveHost.cleanBytes(readBytes(recordNo * recordSize + rangeOffset, rangeWidth));

                        m = countMatchingTerms(binaryData, caseSensitive, matchers, charBuffers, matchedPointer, m);
                    }

                    if (m != terms.length & description) {
                        binaryData = DriveHost.cleanBytes(readBytes(recordNo * recordSize + descriptionOffset, descriptionWidth));

                        m = countMatchingTerms(binaryData, caseSensitive, matchers, charBuffers, matchedPointer, m);
                    }

                    if (m != terms.length & shortDescription) {
                        binaryData = DriveHost.cleanBytes(readBytes(recordNo * recordSize + shortDescriptionOffset, shortDescriptionWidth));

                        m = countMatchingTerms(binaryData, caseSensitive, matchers, charBuffers, matchedPointer, m);
                    }

                    if (m != terms.length & productCode) {
                        // The "productCode" flag searches statusWidth bytes at supplierCodeOffset.
                        binaryData = readBytes(recordNo * recordSize + supplierCodeOffset, statusWidth);

                        m = countMatchingTerms(binaryData, caseSensitive, matchers, charBuffers, matchedPointer, m);
                    }

                    if (m != terms.length & attributes) {

                        // Search for patterns in first attribute field.

                        binaryData = readBytes(recordNo * recordSize + caseFactorOffset, caseFactorWidth);

                        m = countMatchingTerms(binaryData, caseSensitive, matchers, charBuffers, matchedPointer, m);
                    }

                    if (m != terms.length & attributes) {

                        // Search for patterns in second attribute field.

                        binaryData = readBytes(recordNo * recordSize + caseFactorOffset + caseFactorWidth, volumeWidth);

                        m = countMatchingTerms(binaryData, caseSensitive, matchers, charBuffers, matchedPointer, m);
                    }
                }

                // All terms matched?

                if (m == terms.length) {

                    // Keep record only if band validity equals showInvalid.

                    if (((VDrive) super.getHost()).isBandValid(readRecordInt(recordNo)) || showInvalid) {
                        if (!((VDrive) super.getHost()).isBandValid(readRecordInt(recordNo)) || !showInvalid)
                            continue;
                    }

                    values.add(getValue(recordNo, attribute));

                    productNames.add(readProductName(recordNo));

                    rowIndices.add(Integer.valueOf(recordNo));
                }
            }

        } catch (Exception e) {

            // Catch all exceptions from attempted file read and print error to screen.

            ((VDrive) super.getHost()).showMessage(JOptionPane.INFORMATION_MESSAGE, null, getClass().getName(), "Error reading product data.\n\n" + e.toString(), "Product Reader Error", e, false);
        }
    }

    /**
     * Marks each term not yet matched that occurs in binaryData, and returns m plus the number of
     * newly matched terms. It changes matchedPointer in place.
     */
    private int countMatchingTerms(byte binaryData[], boolean caseSensitive, TermMatcher matchers[], CharSequence charBuffers[],
                                   boolean matchedPointer[], int m) {
        int innerk;

        // Lowercases using the platform default charset. The terms must already be lowercase for
        // case-insensitive matching.
        if (!caseSensitive)
            binaryData = new String(binaryData).toLowerCase().getBytes();

        // Search array to see if match is complete.

        for (innerk = 0; innerk < matchers.length; innerk++) {
            if (!matchedPointer[innerk]) {    // Term not already found.
                int searchFoundIndex = matchers[innerk].find(new String(binaryData), 0, binaryData.length);
                if (searchFoundIndex >= 0) {
                    matchedPointer[innerk] = true;
                    m++;                                // Increase match counter.
                }
            }
        }
        return m;
    }

    /**
     * Export selected columns to file.
     */
    public final void exportToFile(String pathName, ExportProgress exportProgress, String exportColumns[], int priceSelection, String fieldSeparator, String recordSeparator,
            boolean quotedStrings, boolean colHeaders) {
        // Open data stream for export method; it is closed however the export ends.

        try (FileOutputStream destData = new FileOutputStream(pathName);
                PrintStream destPrinter = new PrintStream(destData)) {
            // Column headers.

            int i;

            if (colHeaders) {

                i = 0;

                for (String exportColumn : exportColumns) {
                    destPrinter.print(exportColumn);

                    if (i == exportColumns.length - 1)
                        destPrinter.print(recordSeparator);
                    else
                        destPrinter.print(fieldSeparator);

                    i++;
                }
            }

            // Export selected data.

            Product product;
            Object object;
            StringBuilder supplierRange;

            for (int recordNo = 0; recordNo < recordCount; recordNo++) {
                // Cancellation is checked once per record, so rows already written remain in the
                // file.
                if (exportProgress != null && exportProgress.isCancelled())            // Terminate if user has selected cancel button.
                    break;

                product = readProduct(recordNo);

                // Display current product's supplier and description in progress window.

                if (exportProgress != null) {
                    // readProduct returns null on a read error, and then this line throws
                    // NullPointerException.
                    exportProgress.setPrimaryText(product.getSupplier(), recordNo, recordCount);
                    exportProgress.setSecondaryText(product.getDescription(), recordNo, recordCount);
                }

                // Does current record match price selection criteria?

                if (priceSelection == 1 && !((VDrive) super.getHost()).isBandValid(product.getProductCode())) {
                    continue;
                }

                // Write selected columns to printer stream.

                for (i = 0; i < exportColumns.length; i++) {

                    // Handle supplier/range column separately due to two data items represented as one
                    // exported item.

                    if (((VDrive) super.getHost()).getSettings().getBoolean("productOldExportFormat") && exportColumns[i].equals("Supplier")) {

                        // Append supplier and range separated by a slash.

                        supplierRange = new StringBuilder();

                        supplierRange.append(product.getSupplier());
                        supplierRange.append("/");
                        supplierRange.append(product.getRange());

                        if (quotedStrings) {
                            supplierRange.insert(0, "\"");
                            supplierRange.append("\"");
                        }

                        destPrinter.print(supplierRange);
                    } else {

                        // Read attribute of product.

                        // Surround with quotation marks if quotedStrings flag set.

                        object = product.getAttribute(exportColumns[i]);

                        if (object instanceof String) {
                            if (quotedStrings)
                                object = "\"" + ((String)object).replaceAll("\"", "\"\"") + "\"";
                            else
                                object = object.toString().replaceAll(",", " ");    // Substitute comma with space character.
                        }

                        // Print attribute value.

                        if (object != null)
                            destPrinter.print(object);
                    }

                    // Append field or record separator according to whether info appears in middle or at end
                    // of record.

                    if (i == exportColumns.length - 1)
                        destPrinter.print(recordSeparator);
                    else
                        destPrinter.print(fieldSeparator);
                }
            }

        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final DriveHost getHost() {
        return super.getHost();
    }

    // Rethrows checked exceptions without declaring them.

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
