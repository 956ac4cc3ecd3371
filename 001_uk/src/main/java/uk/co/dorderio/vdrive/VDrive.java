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

    // storage

    // settings, users and accounts
    /** The program object, for the static period and date services. */
    private static VDrive current;

    {
        // This is an instance initialiser: each VDrive made replaces current, so the static
        // services use the most recently built one.
        current = this;
    }

    public static final String separator = File.separator;
    /** The program's folder under ~/Acme Trade Desk/: the user's options and orders. */
    public static final String vdriveDirName = "VDrive";

    public static String join(java.util.List parts, String separator) {
        // The parts must be CharSequences. The raw list is not checked when compiling, so another
        // item type fails only when it is joined.
        return String.join(separator, parts);
    }

    /** The text filled on the right with the fill text up to the length; longer text is left as it is. */
    public static String pad(String text, int length, String fill) {
        // A fill longer than one character can overshoot the length: padding "ab" to 5 with "xy"
        // gives "abxyxy".
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() < length) padded.append(fill);
        return padded.toString();
    }

    /** The number with the given count of decimal places, rounded half up, e.g. 2.50. */
    public static String formatNumber(double value, int places) {
        // Locale.UK keeps a point as the decimal mark even on machines whose locale uses a comma.
        return String.format(java.util.Locale.UK, "%." + places + "f", value);
    }

    private DefaultSettings settings;
    private VDriveOptions options;
    private UserManager userManager;
    private AccountManager accountManager;
    private boolean accountsAvailable;
    private static ValidityPeriod validityPeriod;

    /** The window settings, windows.xml of the system folder over their defaults. */
    public DefaultSettings getSettings() {
        // The settings are built and loaded only once; later calls return the same object without
        // reading windows.xml again.
        if (settings == null) {
            settings = new DefaultSettings(this);
            settings.load(VDriveOptions.SYSTEM_FOLDER, "windows.xml");
        }
        return settings;
    }

    /** The options, options.xml of the user's folder and then of the shared one over their defaults. */
    public VDriveOptions getOptions() {
        if (options == null) options = new VDriveOptions(this);
        return options;
    }

    /**
     * getUserOptions, getPreferences and getTheme all return this one object, so a change made
     * through one is seen through all.
     */
    public VDriveOptions getUserOptions() {
        return getOptions();
    }

    public VDriveOptions getPreferences() {
        return getOptions();
    }

    public VDriveOptions getTheme() {
        return getOptions();
    }

    public UserManager getUserManager() {
        if (userManager == null) userManager = new UserManager(this);
        return userManager;
    }

    public UserPermissions getCurrentUser() {
        return getUserManager().getCurrentUser();
    }

    public UserPermissions getPermissions() {
        return getCurrentUser();
    }

    /** Makes the guest the current user. */
    public void logout() {
        // The guest is looked up by this exact user name, so renaming that user changes what
        // logout selects.
        getUserManager().setCurrentIndex(getUserManager().indexOfUser("Logout - Guest"));
    }

    /** The accounts, loaded from accounts.xml on first use. */
    public AccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManager(this);
            // The manager is kept before its load runs, so a failed load of accounts.xml is not
            // tried again on later calls.
            accountManager.loadAccounts();
        }
        return accountManager;
    }

    public AccountManager getAccountSelection() {
        return getAccountManager();
    }

    /** The selected account, whose band and settlement price the products. */
    public ProductGroup getSelectedGroup() {
        return getAccountManager().getSelectedAccount();
    }

    public ProductGroup getProductGroup() {
        return getSelectedGroup();
    }

    /** False while only the demo account (VD0) is there. */
    public void setAccountsAvailable(boolean available) {
        accountsAvailable = available;
    }

    public void onAccountsLoaded() {
        Logger.getLogger(VDrive.class.getName()).info("Accounts loaded");
    }

    /** Hands the selected account and address to the main window's tabs. */
    public void applyAddress(ProductGroup group) {
        if (getMainWindow() != null) getMainWindow().applySettings(group);
    }

    /** With an account, the program works with the wholesaler; else it is in demo mode. */
    public boolean isConnected() {
        // Connected and online both mean only that accounts are available; no network is contacted
        // to decide either.
        return accountsAvailable;
    }

    public boolean isOnline() {
        return accountsAvailable;
    }

    /**
     * Rep mode, which the start takes from the system property vdrive.repMode: a rep picks the
     * customer from the customer database (Tools, Select Account...), the order server is told
     * "rep", and Register is hidden.
     */
    public boolean isOffline() {
        // Boolean.getBoolean is true only when the property is set to "true", ignoring case; an
        // unset property means not rep mode.
        return Boolean.getBoolean("vdrive.repMode");
    }

    // The activation code scheme (which account a code is for, until when) is not part of this
    // program's sources: no code is recognised, so every subscription counts as expired.

    /** @return false: no code is recognised */
    public boolean isSubscriptionValid(ProductGroup account) {
        return false;
    }

    /** Takes the account's code from the settings store when one is kept there. */
    public void refreshSubscription(ProductGroup account) {
        if (AccountManager.isStoreEnabled()) {
            String stored = cdview.store.CodeDecoder.getActivationCode(account.getCode());
            // The account's code is replaced only when isNonEmpty accepts the stored one;
            // otherwise the account keeps what it had.
            if (app.update.FormatUtils.isNonEmpty(stored)) account.setActivationCode(stored, false);
        }
    }

    /** @return null: no code is recognised */
    public static java.util.Date parseExpiry(String activationCode) {
        return null;
    }

    /** @return null: no code is recognised */
    public static java.util.Date decodeDate(String activationCode) {
        return null;
    }

    /** @return false: no code is recognised */
    public boolean activateAccount(String accountNumber, String activationCode) {
        return false;
    }

    /** The code's expiry date as yyyy-MM-dd, "" when the code gives none. */
    public String getSubscriptionExpiry(String activationCode) {
        // Since decodeDate always returns null, this method always gives "".
        java.util.Date expiry = decodeDate(activationCode);
        // A new formatter is made on each call, because SimpleDateFormat instances must not be
        // shared between threads.
        return expiry == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(expiry);
    }

    /** The code as typed, without its dashes. */
    public String formatActivationCode(String activationCode) {
        // Only dashes are removed; spaces and letter case are left as typed, and a null code gives
        // "".
        return activationCode == null ? "" : activationCode.replace("-", "");
    }

    /** @return the date as a calendar, null for none */
    public static java.util.GregorianCalendar toCalendar(java.util.Date date) {
        if (date == null) return null;
        java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }

    /** The data period, from valid.xml of the system folder. */
    public static ValidityPeriod getValidityPeriod() {
        // This uses current, the most recently built VDrive; if called before any VDrive exists,
        // the period is built with null.
        if (validityPeriod == null) validityPeriod = new ValidityPeriod(current, VDriveOptions.SYSTEM_FOLDER);
        return validityPeriod;
    }

    public static java.util.GregorianCalendar getStartDate() {
        return getValidityPeriod().getFromDate();
    }

    public static java.util.GregorianCalendar getPeriodEnd() {
        return getValidityPeriod().getToDate();
    }

    /** The program runs on its data until the period ends. */
    public static java.util.GregorianCalendar getApplicationExpiry() {
        return getPeriodEnd();
    }

    public static String formatDate(java.util.Calendar date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    public static java.util.Calendar getCurrentDate() {
        return new java.util.GregorianCalendar();
    }

    /**
     * Whether the program's data is still current at the server's time: the period must not have
     * ended.
     *
     * @param report whether to log a failed check
     */
    public boolean validateDate(java.util.GregorianCalendar serverTime, boolean report) {
        // Only a server time strictly after the period end fails; a time exactly at the end still
        // counts as valid.
        boolean valid = !serverTime.after(getPeriodEnd());
        if (!valid && report) Logger.getLogger(VDrive.class.getName()).warn("The data period ended on " + formatDate(getPeriodEnd()));
        return valid;
    }

    // catalogue data

    /** Rounds to the given number of decimal places, halves away from zero. */
    public static double round(double value, int places) {
        // Going through Double.toString rounds the printed digits, so 2.675 gives 2.68 and not the
        // 2.67 that its binary value, just below, would give.
        return new java.math.BigDecimal(Double.toString(value)).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** Parses the 19-character dates of the offer files, yyyy-MM-dd HH:mm:ss. */
    public static java.util.GregorianCalendar parseDate(String text) throws java.text.ParseException {
        java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();
        // parse ignores any text after a matching start, and it is lenient: an out-of-range month
        // rolls into the next year rather than failing.
        calendar.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text));
        return calendar;
    }

    public static String[] toStringArray(java.util.List list) {
        // The list is raw, so an item that is not a String gives an ArrayStoreException here.
        return (String[]) list.toArray(new String[list.size()]);
    }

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
        // In rollback mode RollbackManager gives the path. A relative result goes under
        // vdrive.home, else under the working folder.
        String path = rollbackMode ? app.update.RollbackManager.resolveDataPath(name) : "data/system/" + name;
        return new java.io.File(path).isAbsolute() ? path
                : new java.io.File(System.getProperty("vdrive.home", System.getProperty("user.dir")), path).getPath();
    }

    // The product file, data/system/products.dat, opened on first use.
    public ProductReader getProductReader() {
        if (productReader == null) {
            productReader = new ProductReader(this);
            // The reader is kept even if loadFile fails, so the file is not opened again on later
            // calls.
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
        // An empty line is never accessible, and the first band-valid product ends the scan.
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
    public int countClassifications() {
        // A new reader is opened on every call, so the count is never cached and each call reads
        // the whole list.
        data.TableReader classList = new data.TableReader(this);
        classList.open(rollbackMode ? app.update.RollbackManager.getVitPath() : "data/system/system.vit", "classlist.dat");
        int count = 0;
        // The first line is read and not counted.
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
        // With no account selected, the first band is used. A price of zero or below counts as no
        // price in that band.
        String band = group == null ? getBandData().getFirstBandName() : group.getReference();
        return getBandData().getBand(productCode).getPriceByName(band) > 0;
    }

    // A product has stock when its stock position is above zero.
    public boolean hasStock(int productCode) {
        int row = findProduct(productCode, false);
        // An unknown product code counts as out of stock, and so does a stock position of exactly
        // zero.
        return row >= 0 && getRecord(row).getStockPosition() > 0;
    }

    // The barcode index (entry barcodes.dat of system.vit): product code to record, and the records sharing a barcode.
    private int[] getProductRows() {
        if (productRows == null) {
            // productRows and barcodeIndex are set together here, so barcodeIndex exists only once
            // this block has run.
            barcodeIndex = new BarcodeIndexLoader(this);
            productRows = barcodeIndex.loadIndices(rollbackMode ? app.update.RollbackManager.getVitPath() : "data/system/system.vit", "barcodes.dat");
        }
        return productRows;
    }

    // @return the record of the product code, -1 when there is none
    public int findProduct(int productCode, boolean open) {
        int[] rows = getProductRows();
        // The code is used directly as an index: negative codes and codes past the array's end
        // give -1.
        return productCode >= 0 && productCode < rows.length ? rows[productCode] : -1;
    }

    /**
     * findProductRow, findIndex, findProductRecord and lookupCode all return findProduct's result
     * unchanged.
     */
    public int findProductRow(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    public int findIndex(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    public int findProductRecord(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    public int lookupCode(int productCode, boolean open) {
        return findProduct(productCode, open);
    }

    // @return the product codes of a barcode: every product that shares it, empty when none has it
    public java.util.List findCodes(String barcode) {
        java.util.List codes = new java.util.ArrayList();
        // findFirstMatch is a starts-with search: padded to the 25-byte barcode field, only the whole barcode matches
        getProductReader().findFirstMatch(String.format("%-25s", barcode), true);
        int[] rows = getProductReader().drainRowIndices();
        // A blank barcode finds nothing, even when some records have blank barcode fields.
        if (rows.length == 0 || barcode.isBlank()) {
            return codes;
        }
        // This makes sure barcodeIndex is loaded before its groups are read below; the rows it
        // returns are not needed here.
        getProductRows();
        // The barcodes.dat groups hold the products sharing a single barcode; a case barcode gives its own product.
        for (int[] group : barcode.equals(getRecord(rows[0]).getSingleBarcode().trim()) ? barcodeIndex.getGroups() : new int[0][]) {
            // Only the first record found decides the group; any other records the search returned
            // are ignored.
            if (java.util.Arrays.stream(group).anyMatch(row -> row == rows[0])) {
                for (int row : group) {
                    codes.add(Integer.valueOf(getProductReader().readRecordInt(row)));
                }
                return codes;
            }
        }
        // This covers both a case barcode and a record that is in no group: only the record's own
        // product code is returned.
        codes.add(Integer.valueOf(getProductReader().readRecordInt(rows[0])));
        return codes;
    }

    // Finds the products of the same line whose price per unit is within 20% of this one's; see getResults.
    public void findSimilar(int row) {
        Product product = getRecord(row);
        Double price = product.getPrice();
        // A product without a price is searched with NaN rather than null.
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
        // The starting value of -1 means no product is selected; any negative row gives null.
        return currentProduct < 0 ? null : getRecord(currentProduct);
    }

    // The price adjustments and offer flags, one per product code, from data/system/price.csv.
    private void loadPrices() {
        if (overridePrices == null) {
            // The arrays are sized by the barcode index, one slot per product code, so a code past
            // its end has no price entry.
            int size = getProductRows().length;
            // The arrays are assigned before the import, so a getter called during the import
            // returns them instead of starting a second import.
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
            // The reader gets the folder, with "offer.dat" cut from the end and the trailing
            // separator kept: /x/data/system/offer.dat gives /x/data/system/.
            offerManager = new OfferReader(this, file.substring(0, file.length() - "offer.dat".length()));
        }
        return offerManager;
    }

    // window services

    /**
     * Shows a message to the user and logs it (as an error when there is an exception).
     *
     * @param type a JOptionPane message type, e.g. 1 for information
     * @param parent the window the message belongs to, or null
     * @param source the class name the message is logged under
     * @param last passed through by the callers; the message does not depend on it
     */
    public void showMessage(int type, Component parent, String source, String message, String title, Exception error, boolean last) {
        // last is dropped here, and every overload ends in report.
        report(type, parent, source, message, title, error);
    }

    private static void report(int type, Component parent, String source, String message, String title, Exception error) {
        Logger logger = Logger.getLogger(source);
        if (error != null) logger.error(title + ": " + message, error);
        else logger.info(title + ": " + message);
        // The dialog is modal, so this returns only after the user closes it; as with all Swing
        // calls, make it on the event thread.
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
        // Closing the window counts as cancel and gives null; OK with an empty field gives "".
        return answer == JOptionPane.OK_OPTION ? field.getText() : null;
    }

    /**
     * Lets the user pick one of the choices.
     *
     * @return the index of the choice, -1 when cancelled
     */
    public int showSelectionDialog(String message, String title, String[] choices) {
        // With no choices the default is null. Choices are matched by equals, so of two equal
        // choices the first index is returned, and a cancel gives -1.
        Object choice = JOptionPane.showInputDialog(getDialogParent(), message, title, JOptionPane.QUESTION_MESSAGE, null, choices, choices.length > 0 ? choices[0] : null);
        for (int i = 0; i < choices.length; i++)
            if (choices[i].equals(choice)) return i;
        return -1;
    }

    /**
     * Asks for one file.
     *
     * @param mode JFileChooser.OPEN_DIALOG or SAVE_DIALOG
     * @param folder the folder to start in, or a file in it
     * @param allTypes true to offer "All Files" too
     * @return the chosen path, "" when cancelled; a saved file without one of its type's endings gets the first
     */
    @Override
    public String chooseFile(Component parent, int mode, String title, String folder, FileType[] types, String defaultName, boolean allTypes) {
        // A null or empty folder opens the chooser in JFileChooser's default directory.
        JFileChooser chooser = new JFileChooser(folder == null || folder.isEmpty() ? null : new File(folder));
        chooser.setDialogTitle(title);
        chooser.setAcceptAllFileFilterUsed(allTypes);
        for (FileType type : types)
            chooser.addChoosableFileFilter(type);
        // The first type is preselected, so a saved name gets its ending unless the user picks
        // another filter.
        if (types.length > 0) chooser.setFileFilter(types[0]);
        // The name is resolved against the chooser's starting folder, which is the parent when a
        // file is given as the folder.
        if (defaultName != null && !defaultName.isEmpty()) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
        int answer = mode == JFileChooser.SAVE_DIALOG ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) return "";
        String path = chooser.getSelectedFile().getPath();
        // This applies only when saving with a FileType filter; under All Files the path stays as
        // typed. The extension is appended exactly as getExtension gives it.
        if (mode == JFileChooser.SAVE_DIALOG && chooser.getFileFilter() instanceof FileType) {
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
        // chosen must not be null, unlike available.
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
        // Cancel, closing the window, or any answer other than the first button gives an empty
        // array; Cancel is the initial button.
        if (JOptionPane.showOptionDialog(getDialogParent(), lists, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]) != 0) return new String[0];
        String[] result = new String[right.size()];
        right.copyInto(result);
        return result;
    }

    private static void moveSelected(JList from, DefaultListModel source, DefaultListModel target) {
        // getSelectedValuesList returns a separate list, so removing names from the model does not
        // disturb the loop. For duplicates, removeElement drops only the first equal name.
        for (Object name : from.getSelectedValuesList()) {
            source.removeElement(name);
            target.addElement(name);
        }
    }

    /** Asks whether an existing file may be replaced. */
    public boolean confirmOverwrite(String path) {
        // Any answer but Yes, including closing the window, counts as no.
        return showConfirm(getDialogParent(), path + " already exists.\n\nDo you want to replace it?", "Replace File?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public boolean deleteFile(String path) {
        // A missing file or one that cannot be deleted gives false; neither case throws an
        // IOException.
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
        // A relative path goes under the install folder, which is not the working folder when
        // vdrive.home is set.
        if (!archive.isAbsolute()) archive = new File(installFolder(), vit);
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    BufferedImage image = ImageIO.read(in);
                    // An entry that ImageIO cannot decode gives null and falls through to the
                    // blank image as well.
                    if (image != null) return new ImageIcon(image);
                }
            }
        } catch (IOException e) {
            Logger.getLogger(VDrive.class.getName()).warn("Cannot read " + name + " from " + archive, e);
        }
        // The size is taken from a name such as "orders-15.png"; 16 when it has none.
        Matcher size = Pattern.compile("-(\\d+)\\.[^.]*$").matcher(name);
        // Only digits right before the last extension count: "a-15.png" gives 15, while "a15.png"
        // gives 16.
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
        // For example, an 800x600 window on a 1920x1040 usable area at (0,0) gets (560, 220). A
        // window larger than the area gets a negative corner.
        return new Point(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2);
    }

    /** The parent of the program's own dialogs: the first registered frame, or none. */
    private Component getDialogParent() {
        // Registration order decides, and windows that are not frames, such as dialogs, are
        // skipped.
        for (Component window : getRegisteredWindows())
            if (window instanceof Frame) return window;
        return null;
    }

    // tabs

    /** The welcome page is looked up through resources.ResourceLocator instead of data/system. */
    public static boolean useResourceLocator;

    /** The install folder (vdrive.home, else the working folder), without a trailing separator. */
    public String getInstallDir() {
        return installFolder().getPath();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    // orders

    /** The name of the media sub-folder an export writes, and of the data in its messages. */
    public static final String sourceLabel = "media";

    /** A folder of the install folder (an absolute path stays as it is). */
    public static File directory(String path) {
        File folder = new File(path);
        return folder.isAbsolute() ? folder : new File(installFolder(), path);
    }

    /** A buffer for a log line at the level, null when the level is not logged. */
    public static StringBuilder logBuilder(org.apache.log4j.Level level) {
        // A null return lets callers skip building the message. The root logger's level decides
        // this, not the level of the caller's logger.
        return Logger.getRootLogger().isEnabledFor(level) ? new StringBuilder() : null;
    }

    public static boolean createDirectory(String path) {
        // This is also false when the folder already exists, since mkdirs then creates nothing.
        return directory(path).mkdirs();
    }

    /** The products' media as installed (getMediaFolder). */
    public File getRemoteFolder() {
        return new File(getMediaFolder());
    }

    /** The user's own product media, data/user/products of the install folder. */
    public File getLocalFolder() {
        return directory("data/user/products");
    }

    /** The files of the folder (and of its sub-folders, if the criteria say so) that the criteria take. */
    public static int countFiles(File folder, FileCull.Criteria criteria, core.ExportProgress progress) {
        // listFiles gives null for an unreadable folder or for a path that is not a folder; the
        // count is then 0.
        File[] files = folder.listFiles();
        int count = 0;
        // Cancelling stops the count early and returns a partial total.
        for (int i = 0; files != null && i < files.length && !progress.isCancelled(); i++) {
            if (files[i].isDirectory()) {
                if (criteria.acceptsFolder(files[i])) count += countFiles(files[i], criteria, progress);
            } else if (criteria.accepts(files[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copies the files the criteria take into the target folder, keeping their sub-folders.
     *
     * @param overwrite whether a file already in the target is copied again
     * @param done the files already copied, counted against total in the progress
     * @return the files copied and passed over, done included
     */
    public static int copyFiles(File folder, String target, FileCull.Criteria criteria, boolean overwrite, core.ExportProgress progress, int done, int total) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length && !progress.isCancelled(); i++) {
            File copy = new File(target, files[i].getName());
            if (files[i].isDirectory()) {
                // The sub-folder's count comes back through done, so the progress keeps counting
                // across folders.
                if (criteria.acceptsFolder(files[i])) done = copyFiles(files[i], copy.getPath(), criteria, overwrite, progress, done, total);
            } else if (criteria.accepts(files[i])) {
                progress.setPrimaryText("Copying " + files[i].getName() + "...", done, total);
                try {
                    // A file skipped because it already exists still counts in done, and so does a
                    // copy that failed and was logged.
                    if (overwrite || !copy.exists()) {
                        // Folders are made only as files land in them, so an accepted folder with
                        // no accepted files is never created.
                        copy.getParentFile().mkdirs();
                        // REPLACE_EXISTING is needed for overwrite, because Files.copy otherwise
                        // fails when the target exists.
                        java.nio.file.Files.copy(files[i].toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    Logger.getLogger(VDrive.class.getName()).error("Cannot copy " + files[i], e);
                }
                done++;
            }
        }
        return done;
    }

    // server

    /** The program's name; the activation action is built from one and compared with the other. */
    public static final String PRODUCT_NAME = "Trade Desk";
    /**
     * APP_NAME, supplierName, appName and PROGRAM_NAME all equal PRODUCT_NAME.
     */
    public static final String APP_NAME = PRODUCT_NAME;
    public static final String supplierName = PRODUCT_NAME;

    /** The wholesaler's server: the system property vdrive.server, else this machine. */
    public static final String SERVER_HOST = System.getProperty("vdrive.server", "localhost");
    /** The order server's token port and the base of its JSON requests (BASE_PATH + REQUEST_PATH + type). */
    public static final int SERVER_PORT = 8500;
    /**
     * This is port 8501, one above SERVER_PORT. The host is read once when the class loads, so
     * vdrive.server must be set before VDrive is first used.
     */
    public static final String BASE_PATH = "http://" + SERVER_HOST + ":8501";
    public static final String REQUEST_PATH = "/vdrive/request/";

    private static final Network NETWORK = new Network();

    public static Network getNetwork() {
        return NETWORK;
    }

    /** The gate before printing and uploading an order: the terms of trade. */
    public static final class Network {

        /** True when the terms of the current period (valid.xml's terms month) have been accepted. */
        public boolean isOnline() {
            ValidityPeriod period = getValidityPeriod();
            // getTermsMonth is passed straight to GregorianCalendar, which counts January as 0.
            // The terms are checked against the first day of that month.
            return new TermsAcceptance(new java.util.GregorianCalendar(period.getTermsYear(), period.getTermsMonth(), 1)).getAccepted();
        }
    }

    /** The main window, once it has registered itself; else null. */
    public MainWindow getWindow() {
        // The window is found by registration, unlike the static getMainWindow, which returns the
        // window that start built.
        for (Component window : getRegisteredWindows())
            if (window instanceof MainWindow) return (MainWindow)window;
        return null;
    }

    private final Licence licence = new Licence();

    public Licence getLicence() {
        return licence;
    }

    /** The licence the order server is told of: no activation code is recognised, so its level is 0, none. */
    public static final class Licence {

        public int getLevel() {
            return 0;
        }
    }

    /** Ends an order upload: tells the user what became of the orders. */
    public void completeTask(OrderUpload task, String[] steps, String title) {
        // The upload task itself is the parent window of the message.
        showMessage(JOptionPane.INFORMATION_MESSAGE, task, getClass().getName(), task.getSummaryMessage(), title, null, false);
    }

    // barcodes and labels

    // accounts and users windows

    private db.Database customerDatabase;

    /**
     * The customer database of rep mode, a MySQL-compatible server: the JDBC address, user and
     * password are the system properties vdrive.customerdb.url, .user and .password (this machine's
     * MariaDB by default), its database vdrive.customerdb.name (default "customers").
     */
    public db.Database getCustomerDatabase() {
        if (customerDatabase == null) {
            // The database is made once, on first use. The properties are read at that point, so
            // later changes to them are not seen.
            customerDatabase = new db.Database(System.getProperty("vdrive.customerdb.user", "vdrive"), System.getProperty("vdrive.customerdb.password", ""),
                    System.getProperty("vdrive.customerdb.url", "jdbc:mariadb://localhost:3306/"), System.getProperty("vdrive.customerdb.name", "customers"));
        }
        return customerDatabase;
    }

    /** Signs the user in; then the menus and tabs follow the user's permissions. */
    public boolean login(java.awt.Container parent, String username, char[] password) {
        // On a failed login, the menus and tabs are left as they were.
        if (!getUserManager().checkLogin(parent, username, password)) return false;
        showUser();
        return true;
    }

    public static final String appName = APP_NAME;

    public AccountManager getAccountStore() {
        return getAccountManager();
    }

    /** Writes accounts.xml; false when it could not be written. */
    public boolean storeAccounts(AccountManager accounts) {
        return accounts.saveAccounts();
    }

    /** Whether the main window shows a video over its whole area. */
    public boolean isVideoMaximised() {
        for (Component window : getRegisteredWindows())
            if (window instanceof MainWindow) return ((MainWindow)window).isVideoMaximised();
        return false;
    }

    /** The main window's menus and tabs follow the current user's permissions. */
    public void showUser() {
        for (Component window : getRegisteredWindows())
            if (window instanceof MainWindow) ((MainWindow)window).updateForUser(getPermissions());
    }

    // options, help, conversion, logging

    /**
     * Opens a web page in the desktop's browser. Where there is none (as on a machine without a
     * desktop), the address is shown to the user instead.
     */
    public void openUrl(String url) {
        try {
            // Both checks are needed, since the desktop can be supported while browsing is not.
            if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
                return;
            }
        } catch (IOException | java.net.URISyntaxException e) {
            Logger.getLogger(VDrive.class.getName()).warn("Cannot open " + url, e);
        }
        // This is also reached when browse or the address fails, so the user always gets the
        // address.
        showMessage(JOptionPane.INFORMATION_MESSAGE, getDialogParent(), getClass().getName(), "Please visit " + url + " in your web browser.", "Website", false);
    }

    // updates

    /** This edition offers data, media and program updates; the user and the server may switch them off. */
    public static boolean updatesSupported = true, updatesEnabled = true, updaterEnabled = true;
    /** Rollback to the previous period's data: supported here, possible and enabled as valid.xml or the version JSON say. */
    public static boolean rollbackSupported = true, rollbackPossible = false, rollbackEnabled = false;
    /** Whether the data files are read from the rollback copy (set by RollbackManager.checkRollback). */
    public static boolean rollbackMode = false;
    /** The build date (yyyy-MM-dd) when known without the install4j launcher; null otherwise. */
    public static String cachedBuildDate = null;

    /** True while the program runs from a medium that cannot be written (a CD), where files are not updated. */
    public boolean isOnReadOnlyMedium() {
        return !app.update.FileUtils.isUsableDrive(InstallPaths.InstallFolders.systemDir);
    }

    /** The product images and texts: the first path of data/system/paths.dat, else data/products. */
    public String getMediaFolder() {
        File paths = new File(InstallPaths.InstallFolders.dataDir, "paths.dat");
        try {
            if (paths.isFile()) {
                String line = new String(java.nio.file.Files.readAllBytes(paths.toPath()), "UTF-8").trim();
                // The whole file is trimmed and split at tabs, and the first field is the path. A
                // file holding only whitespace, or one that fails to read, falls back to the
                // default.
                if (!line.isEmpty()) return line.split("\t")[0];
            }
        } catch (IOException e) {
            Logger.getLogger(VDrive.class.getName()).warn("Cannot read " + paths + ": " + e.getMessage());
        }
        // defaultPath is joined without a separator, so it must end with one.
        return InstallPaths.InstallFolders.defaultPath + "data" + File.separator + "products";
    }

    // start

    public static final String VERSION = "1.0";
    public static final String EDITION = "Trade Desk";
    public static final String PROGRAM_NAME = PRODUCT_NAME;

    public static String getEdition() {
        return EDITION;
    }

    private MainWindow mainWindow;

    /** The main window, null until the program has started. */
    public static MainWindow getMainWindow() {
        // This is also null before any VDrive has been made.
        return current == null ? null : current.mainWindow;
    }

    /** The selected account. */
    public ProductGroup getAccount() {
        return getSelectedGroup();
    }

    /** Makes the account, with its address, the selected one (an order's account while its tab is selected). */
    public void setActiveGroup(ProductGroup group) {
        AccountManager accounts = getAccountManager();
        for (int i = 0; i < accounts.getAccountCount(); i++)
            if (accounts.getAccount(i).getCode().equals(group.getCode())) accounts.selectAccountAddress(i, group.getSelectedIndex());
    }

    public static String joinStrings(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    /** Starts the program from the install folder (the system property vdrive.home, else the working folder). */
    public static void main(String[] args) {
        new VDrive().start();
    }

    /**
     * The start-up: the splash, the rollback state, the band data (which the options' defaults
     * read), options, window settings, the database, users, accounts, the period and prices, then
     * the main window with the signed-in user's session; then the update check and random browse.
     */
    private void start() {
        SplashFrame splash = new SplashFrame(this);
        splash.setVisible(true);
        // Rollback is settled before any data is read, because catalogueFile and the .vit paths
        // follow rollbackMode.
        app.update.RollbackManager.checkRollback(getPeriodEnd());
        getBandData();
        splash.setProgress(10);
        getOptions();
        getSettings();
        splash.setProgress(20);
        cdview.store.AppContext.getInstance().openDevDatabase();
        new app.userprops.UserPropertiesUpdater().saveChangedProperties();
        splash.setProgress(40);
        if (getOptions().getBoolean("autoLogin"))
            getUserManager().checkLogin(splash, getOptions().getString("autoLoginUsername"), getOptions().getString("autoLoginPassword").toCharArray());
        getAccountManager();
        splash.setProgress(60);
        getValidityPeriod();
        // This loads the barcode index and price.csv while the splash is showing, rather than on
        // first use.
        getOverridePrices();
        directory("data/system/temp").mkdirs();
        splash.setProgress(80);
        // The window is built only after the users, accounts and period are loaded. loadSession
        // gets the current user and the selected account.
        mainWindow = new MainWindow(this);
        mainWindow.loadSession(isOnline(), getPermissions(), getSelectedGroup(), getOptions(), isOffline());
        splash.setProgress(100);
        mainWindow.setVisible(true);
        // The splash closes only after the main window is shown, so there is no gap between the
        // two.
        splash.dispose();
        // With auto-login on, the login window is not shown at start.
        if (!getOptions().getBoolean("autoLogin")) mainWindow.getLoginWindow().showWindow(1);
        // The flag is true when the local clock is already past the end of the data period.
        app.update.UpdateManager.checkForUpdates(this, getCurrentDate().after(getPeriodEnd()));
        // The handler is added to the whole toolkit, so it sees every key and mouse event in the
        // program, whichever component has focus.
        if (getOptions().getBoolean("randomEnabled"))
            java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(new DriveEventHandler(this, mainWindow), java.awt.AWTEvent.KEY_EVENT_MASK | java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }
}
