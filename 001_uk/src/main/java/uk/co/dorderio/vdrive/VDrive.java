package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import core.AppContext;
import uk.co.dorderio.vdrive.files.FileType;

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

    /**
     * Shows a message to the user and logs it (as an error when there is an exception).
     *
     * @param type a JOptionPane message type, e.g. 1 for information
     * @param parent the window the message belongs to, or null
     * @param source the class name the message is logged under
     * @param last passed through by the callers; the message does not depend on it
     */
    public void showMessage(int type, Component parent, String source, String message, String title, Exception error, boolean last) {
        report(type, parent, source, message, title, error);
    }

    private static void report(int type, Component parent, String source, String message, String title, Exception error) {
        Logger logger = Logger.getLogger(source);
        if (error != null) logger.error(title + ": " + message, error);
        else logger.info(title + ": " + message);
        JOptionPane.showMessageDialog(parent, message, title, type);
    }

    public void showMessage(int type, Component parent, String source, String message, String title, boolean last) {
        showMessage(type, parent, source, message, title, null, last);
    }

    public void showMessage(Component parent, String message, String title) {
        showMessage(JOptionPane.INFORMATION_MESSAGE, parent, getClass().getName(), message, title, null, false);
    }

    /** The message of a class that has no window at hand: shown without a parent, under the look and feel's title. */
    public static void showMessage(int type, String source, String message, Exception error, boolean last) {
        report(type, null, source, message, UIManager.getString("OptionPane.messageDialogTitle"), error);
    }

    /**
     * Asks a question.
     *
     * @param options a JOptionPane option type: 0 yes/no, 1 yes/no/cancel, 2 OK/cancel
     * @return the index of the answer (0 yes or OK), -1 when the window is closed
     */
    public int showConfirm(Component parent, String message, String title, int options) {
        return JOptionPane.showConfirmDialog(parent, message, title, options);
    }

    /**
     * Asks for a line of text.
     *
     * @param type a JOptionPane message type
     * @param tip the tool tip of the text field
     * @return the text, or null when cancelled
     */
    public String showInputDialog(String message, String title, String initial, int type, String tip) {
        JTextField field = new JTextField(initial, 20);
        field.setToolTipText(tip);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(message));
        panel.add(field);
        int answer = JOptionPane.showConfirmDialog(getDialogParent(), panel, title, JOptionPane.OK_CANCEL_OPTION, type);
        return answer == JOptionPane.OK_OPTION ? field.getText() : null;
    }

    /**
     * Lets the user pick one of the choices.
     *
     * @return the index of the choice, -1 when cancelled
     */
    public int showSelectionDialog(String message, String title, String[] choices) {
        Object choice = JOptionPane.showInputDialog(getDialogParent(), message, title, JOptionPane.QUESTION_MESSAGE, null, choices, choices.length > 0 ? choices[0] : null);
        for (int i = 0; i < choices.length; i++)
            if (choices[i].equals(choice)) return i;
        return -1;
    }

    /**
     * Asks for one file.
     *
     * @param mode 0 to open, 1 to save
     * @param folder the folder to start in, or a file in it
     * @param allTypes true to offer "All Files" too
     * @return the chosen path, "" when cancelled; a saved file without one of its type's endings gets the first
     */
    @Override
    public String chooseFile(Component parent, int mode, String title, String folder, FileType[] types, String defaultName, boolean allTypes) {
        JFileChooser chooser = new JFileChooser(folder == null || folder.isEmpty() ? null : new File(folder));
        chooser.setDialogTitle(title);
        chooser.setAcceptAllFileFilterUsed(allTypes);
        for (FileType type : types)
            chooser.addChoosableFileFilter(type);
        if (types.length > 0) chooser.setFileFilter(types[0]);
        if (defaultName != null && !defaultName.isEmpty()) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
        int answer = mode == 1 ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) return "";
        String path = chooser.getSelectedFile().getPath();
        if (mode == 1 && chooser.getFileFilter() instanceof FileType) {
            FileType type = (FileType)chooser.getFileFilter();
            if (!type.matches(path)) path += type.getExtension();
        }
        return path;
    }

    /**
     * Lets the user move names from a left-hand list into a right-hand one.
     *
     * @param available the names on the left; null for none
     * @param chosen the names already on the right
     * @return the names on the right, none when cancelled
     */
    public String[] chooseFiles(String message, String title, String[] available, String[] chosen, String okText, String cancelText) {
        DefaultListModel left = new DefaultListModel();
        DefaultListModel right = new DefaultListModel();
        if (available != null)
            for (String name : available) left.addElement(name);
        for (String name : chosen) right.addElement(name);
        JList leftList = new JList(left);
        JList rightList = new JList(right);
        JButton add = new JButton(">>");
        JButton remove = new JButton("<<");
        add.addActionListener(e -> moveSelected(leftList, left, right));
        remove.addActionListener(e -> moveSelected(rightList, right, left));
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.add(add);
        buttons.add(remove);
        JPanel lists = new JPanel(new BorderLayout(4, 4));
        lists.add(new JLabel(message), BorderLayout.NORTH);
        lists.add(new JScrollPane(leftList), BorderLayout.WEST);
        lists.add(buttons, BorderLayout.CENTER);
        lists.add(new JScrollPane(rightList), BorderLayout.EAST);
        Object[] options = {okText, cancelText};
        if (JOptionPane.showOptionDialog(getDialogParent(), lists, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]) != 0) return new String[0];
        String[] result = new String[right.size()];
        right.copyInto(result);
        return result;
    }

    private static void moveSelected(JList from, DefaultListModel source, DefaultListModel target) {
        for (Object name : from.getSelectedValuesList()) {
            source.removeElement(name);
            target.addElement(name);
        }
    }

    /** Asks whether an existing file may be replaced. */
    public boolean confirmOverwrite(String path) {
        return showConfirm(getDialogParent(), path + " already exists.\n\nDo you want to replace it?", "Replace File?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * An image from a .vit archive (a ZIP file) of the install folder.
     *
     * @param vit the archive's path, relative to the install folder
     * @param name the entry's name
     * @param flag passed false by every caller
     * @return the image, or a blank (transparent) one when the archive or the entry is missing
     */
    public static ImageIcon loadIcon(String vit, String name, boolean flag) {
        File archive = new File(vit);
        if (!archive.isAbsolute()) archive = new File(installFolder(), vit);
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    BufferedImage image = ImageIO.read(in);
                    if (image != null) return new ImageIcon(image);
                }
            }
        } catch (IOException e) {
            Logger.getLogger(VDrive.class.getName()).warn("Cannot read " + name + " from " + archive, e);
        }
        // The size is taken from a name such as "orders-15.png"; 16 when it has none.
        Matcher size = Pattern.compile("-(\\d+)\\.[^.]*$").matcher(name);
        int side = size.find() ? Integer.parseInt(size.group(1)) : 16;
        return new ImageIcon(new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB));
    }

    /** The install folder: the system property vdrive.home, else the working folder. */
    private static File installFolder() {
        return new File(System.getProperty("vdrive.home", System.getProperty("user.dir")));
    }

    /** A predefined cursor, e.g. 0 default, 3 wait. */
    public static Cursor cursorFor(int type) {
        return Cursor.getPredefinedCursor(type);
    }

    /** Moves the divider to a stored location; a negative one (never stored) leaves it where it is. */
    public static void applyDividerLocation(JSplitPane pane, int location) {
        if (location >= 0) pane.setDividerLocation(location);
    }

    /** The top left corner that centres a window of the size on the screen's usable area. */
    public Point computeCentre(int width, int height) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Point(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2);
    }

    /** The parent of the program's own dialogs: the first registered frame, or none. */
    private Component getDialogParent() {
        for (Component window : getRegisteredWindows())
            if (window instanceof Frame) return window;
        return null;
    }

    // tabs (issue 7)

    // orders (issue 8)

    // server (issue 9)

    // barcodes and labels (issue 10)

    // accounts and users windows (issue 11)

    // options, help, conversion, logging (issue 12)

    // updates (issue 13)

    // start (issue 14)
}
