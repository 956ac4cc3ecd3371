/*
 * Builds a tabbed dialog with one control per option key. It keeps three shared maps: controls
 * (key to control), buttons (button to its job or option key) and colours (the colour being edited
 * for each colour key). Listener objects call the static and instance handlers near the end, and
 * these lead to one of two places. optionChanged enables Apply, and buttonPressedAction finds its
 * job by looking up the event source in buttons. showWindow must load the current options before
 * the dialog is shown. save writes every control back, stores options.xml and passes the options
 * to the main window.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import backorder.BackOrderTableModel;
import backorder.ColumnDefinition;

/**
 * The Options dialog over VDriveOptions: one control per option on six pages, Browse buttons for
 * the paths, a chooser for each field list and colour. OK and Apply write options.xml and hand the
 * options to the main window's windows; Reset puts the defaults into the controls.
 */
public class OptionsDialog extends BaseDialog {

  /**
   * The order of each ON_OFF array must match the listeners in the constructor's changes array,
   * because addBoxes takes listeners by position. There are 15 product, 12 order, 7 upload, 3
   * export and 5 general keys, which makes 42 listeners.
   */
  private static final String[] ON_OFF_PRODUCTS = {"productShowClassificationTree", "productSearchDescription", "productSearchIndex", "productSearchRange", "productSearchSupplier", "productSearchSupplierCode", "productSearchBarcode", "productShowPricingTabbyDefault", "productShowSupplierCode", "productShowCaseFactor", "productShowStatus", "productShowSupplyRef", "productHideRRP", "productUseOfferCalc", "productUseSettlementCalc"};
  private static final String[] ON_OFF_ORDERS = {"orderBeep", "orderNeverMerge", "orderCheckStockAsKeyed", "orderSaveTemp", "orderSelectFirstLine", "orderHidePrices", "orderWarnWhenCodeAlreadyExists", "orderLoadPreviousOrders", "orderPrintColor", "orderSortLine", "openEPOSFiles", "confirmationPrintOOSItems"};
  private static final String[] ON_OFF_UPLOAD = {"orderPromptToSaveBeforeUpload", "orderUploadAcceptPleaseUse", "orderUploadHoldOOS", "orderUploadHoldOOSOffers", "orderSortBeforeUpload", "orderSortAfterUpload", "uploadEPOSFiles"};
  private static final String[] ON_OFF_EXPORT = {"productOldExportFormat", "exportWriteHeadings", "exportAdvanced"};
  private static final String[] ON_OFF_GENERAL = {"randomEnabled", "randomLogout", "showWelcomeScreen", "emptyBarcodeScanner", "autoLogin"};
  /**
   * Indexes 0 to 2 go on the Orders page and index 3 on the Export page; browse[i] is the Browse
   * listener for PATHS[i].
   */
  private static final String[] PATHS = {"orderLoadPath", "orderSavePath", "orderEPOSPath", "productExportPath"};
  /**
   * FIELD_LISTS[0] goes on the Export page, 1 and 2 on Orders, and 3 and 4 on Upload; fields[i] is
   * the listener for FIELD_LISTS[i].
   */
  private static final String[] FIELD_LISTS = {"productExportFields", "orderExportFields", "orderSortLineFields", "orderSortBeforeUploadFields", "orderSortAfterUploadFields"};
  /**
   * Matched by index with colourButtons. Each key gets a read-only field whose background shows
   * the colour.
   */
  private static final String[] COLOURS = {"colorMenuBackground", "colorText", "colorTextFieldBackground", "colorHighlightedText", "colorTitleText", "colorTitleBackground", "colorOrderLineCut", "colorOrderLineSub", "colorOfferUsed", "colorOfferNotUsed", "colorOfferUpcoming", "colorExpressPick", "colorCommodity", "colorThirdParty", "colorUnderMinOrderValue", "colorOverMinOrderValue", "colorBarcodeUserSelected", "colorBarcodeMultipleResults", "colorBarcodeNotFound", "colorRalviRiaItemEdited", "colorRalviRiaBorder"};

  /** The choices of the option lists (the end actions are those VideoPanel knows). */
  private static final Map<String, String[]> CHOICES = new LinkedHashMap<String, String[]>();
  static {
    CHOICES.put("videoEndAction", new String[] {"Play Next", "Play Again", "Play Random", "Stop"});
    CHOICES.put("logLevel", new String[] {"Debug", "Info", "Warn", "Error", "Fatal"});
    // The font list is read once, when the class loads, from the fonts installed on this machine.
    CHOICES.put("fontName", GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  }

  /** The control of each option key. */
  private final Map<String, JComponent> controls = new LinkedHashMap<String, JComponent>();
  /** The job of each button: the key it edits, or OK, Apply, Cancel, Reset. */
  private final Map<Object, String> buttons = new LinkedHashMap<Object, String>();
  /**
   * Filled only by load, for colour keys the options contain. buttonPressedAction and save
   * recognise a colour key by its presence here.
   */
  private final Map<String, Color> colours = new LinkedHashMap<String, Color>();
  private final JTabbedPane pages = new JTabbedPane();
  /**
   * Kept as a field because its enabled state is the dialog's only modified flag (see
   * setModified), and the button loop reuses it.
   */
  private final JButton applyButton = new JButton("Apply");

  public OptionsDialog(VDrive drive, MainWindow mainWindow) {
    super(drive, mainWindow);
    setTitle("Options...");
    // The forwarding listeners, in the order their controls are made.
    ActionListener[] changes = {new ProductShowClassificationTreeBoxListener(this), new ProductSearchDescriptionBoxListener(this), new ProductSearchIndexBoxListener(this), new ProductSearchRangeBoxListener(this), new ProductSearchSupplierBoxListener(this), new ProductSearchSupplierCodeBoxListener(this), new ProductSearchBarcodeBoxListener(this), new ProductShowPricingTabbyDefaultBoxListener(this), new ProductShowSupplierCodeBoxListener(this), new ProductShowCaseFactorBoxListener(this), new ProductShowStatusBoxListener(this), new ProductShowSupplyRefBoxListener(this), new ProductHideRRPBoxListener(this), new ProductUseOfferCalcBoxListener(this), new ProductUseSettlementCalcBoxListener(this), new OrderBeepBoxListener(this), new OrderNeverMergeBoxListener(this), new OrderCheckStockAsKeyedBoxListener(this), new OrderSaveTempBoxListener(this),
      new OrderSelectFirstLineBoxListener(this), new OrderHidePricesBoxListener(this), new OrderWarnWhenCodeAlreadyExistsBoxListener(this), new OrderLoadPreviousOrdersBoxListener(this), new OrderPrintColorBoxListener(this), new OrderSortLineBoxListener(this), new OpenEPOSFilesBoxListener(this), new ConfirmationPrintOOSItemsBoxListener(this), new OrderPromptToSaveBeforeUploadBoxListener(this), new OrderUploadAcceptPleaseUseBoxListener(this), new OrderUploadHoldOOSBoxListener(this),
      new OrderUploadHoldOOSOffersBoxListener(this), new OrderSortBeforeUploadBoxListener(this), new OrderSortAfterUploadBoxListener(this), new UploadEPOSFilesBoxListener(this), new ProductOldExportFormatBoxListener(this), new ExportWriteHeadingsBoxListener(this), new ExportAdvancedBoxListener(this), new RandomEnabledBoxListener(this), new RandomLogoutBoxListener(this), new ShowWelcomeScreenBoxListener(this), new EmptyBarcodeScannerBoxListener(this), new AutoLoginBoxListener(this)};
    // texts[0] is not attached to any control below; only texts[1] and texts[2] are used.
    ActionListener[] lists = {new VideoEndActionChoiceListener(this), new LogLevelChoiceListener(this), new FontNameChoiceListener(this)};
    ActionListener[] texts = {new OptionsDialogActionListener(this), new AutoLoginUsernameFieldListener(this), new AutoLoginPasswordFieldListener(this)};
    ActionListener[] browse = {new OrderLoadPathButtonListener(this), new OrderSavePathButtonListener(this), new OrderEPOSPathButtonListener(this), new ProductExportPathButtonListener(this)};
    ActionListener[] fields = {new ProductExportFieldsButtonListener(this), new OrderExportFieldsButtonListener(this), new OrderSortLineFieldsButtonListener(this), new OrderSortBeforeUploadFieldsButtonListener(this), new OrderSortAfterUploadFieldsButtonListener(this)};
    ActionListener[] colourButtons = {new MenuBackgroundColourButtonListener(this), new TextColourButtonListener(this), new TextFieldBackgroundColourButtonListener(this), new HighlightedTextColourButtonListener(this), new TitleTextColourButtonListener(this), new TitleBackgroundColourButtonListener(this), new OrderLineCutColourButtonListener(this), new OrderLineSubColourButtonListener(this), new OfferUsedColourButtonListener(this), new OfferNotUsedColourButtonListener(this), new OfferUpcomingColourButtonListener(this), new ExpressPickColourButtonListener(this),
      new CommodityColourButtonListener(this), new ThirdPartyColourButtonListener(this), new UnderMinOrderValueColourButtonListener(this), new OverMinOrderValueColourButtonListener(this), new BarcodeUserSelectedColourButtonListener(this), new BarcodeMultipleResultsColourButtonListener(this), new BarcodeNotFoundColourButtonListener(this), new RalviRiaItemEditedColourButtonListener(this), new RalviRiaBorderColourButtonListener(this)};
    // Indexes 0 to 2 are order spinner listeners and 3 to 6 are general ones. spinners[6] is
    // shared by productAlterRRP and the four export spinners; a ChangeListener may be added to
    // many spinners.
    ChangeListener[] spinners = {new OrderSpinnerListener(this), new OrderSpinnerListener(this), new OrderSpinnerListener(this), new OptionsDialogSpinnerListener(this), new OptionsDialogSpinnerListener(this), new OptionsDialogSpinnerListener(this), new OptionsDialogSpinnerListener(this)};
    // Running index into changes. Each addBoxes call returns the next unused position, so the
    // pages must be built in the same order as the ON_OFF arrays appear in changes.
    int change = 0;

    JPanel page = page("Products");
    change = addBoxes(page, ON_OFF_PRODUCTS, changes, change);
    // Alter RRP is a percentage added to the RRP (Product.getPrice): fractions, and cuts down to -100.
    addNumber(page, "productAlterRRP", spinners[6]);
    ((JSpinner)controls.get("productAlterRRP")).setModel(new SpinnerNumberModel(0D, -100D, 9999D, 1D));
    page = page("Orders");
    change = addBoxes(page, ON_OFF_ORDERS, changes, change);
    addNumber(page, "orderChangesBetweenTempSave", spinners[0]);
    addNumber(page, "orderMaxOpen", spinners[1]);
    // Only the first three paths, which are the order paths, belong on this page.
    for (int i = 0; i < 3; i++) addButton(page, PATHS[i], "Browse...", browse[i]);
    for (int i = 1; i < 3; i++) addButton(page, FIELD_LISTS[i], "Fields...", fields[i]);
    page = page("Upload");
    change = addBoxes(page, ON_OFF_UPLOAD, changes, change);
    addNumber(page, "orderUploadTimeout", spinners[2]);
    for (int i = 3; i < 5; i++) addButton(page, FIELD_LISTS[i], "Fields...", fields[i]);
    page = page("Export");
    change = addBoxes(page, ON_OFF_EXPORT, changes, change);
    // These four keys get plain integer spinners from 0 to 9999.
    for (String key : new String[] {"exportFieldSep", "exportLineSep", "exportSubset", "exportEncapsulateStrings"}) addNumber(page, key, spinners[6]);
    addButton(page, PATHS[3], "Browse...", browse[3]);
    addButton(page, FIELD_LISTS[0], "Fields...", fields[0]);
    page = page("General");
    change = addBoxes(page, ON_OFF_GENERAL, changes, change);
    addNumber(page, "randomPause", spinners[3]);
    addNumber(page, "randomStartDelay", spinners[4]);
    addChoice(page, "videoEndAction", lists[0]);
    addText(page, "autoLoginUsername", texts[1]);
    addText(page, "autoLoginPassword", texts[2]);
    addChoice(page, "logLevel", lists[1]);
    page = page("Appearance");
    addChoice(page, "fontName", lists[2]);
    addNumber(page, "fontSize", spinners[5]);
    // COLOURS[i] and colourButtons[i] must stay paired, because the loop joins them by index.
    for (int i = 0; i < COLOURS.length; i++) addButton(page, COLOURS[i], "Change...", colourButtons[i]);
    page = page("Back Orders");
    // Only columns with a visibility key get a box, so columns that are always shown have no
    // control. This page does not use addBoxes, so no filler label keeps its grid even.
    for (Object column : BackOrderTableModel.COLUMNS.getItems()) {
      ColumnDefinition definition = (ColumnDefinition)column;
      if (definition.getVisibilityKey() != null) {
        JCheckBox box = new JCheckBox("Show " + definition.getTitle());
        box.addActionListener(new BackOrderColumnBoxListener(this));
        controls.put(definition.getVisibilityKey(), box);
        page.add(box);
      }
    }
    getContentPane().add(pages, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    String[] jobs = {"OK", "Apply", "Cancel", "Reset"};
    ActionListener[] jobListeners = {new OptionsDialogOkListener(this), new OptionsDialogApplyListener(this), new OptionsDialogCancelListener(this), new OptionsDialogResetListener(this)};
    for (int i = 0; i < jobs.length; i++) {
      // Index 1 reuses applyButton so that setModified can enable and disable the real Apply
      // button.
      JButton button = i == 1 ? applyButton : new JButton(jobs[i]);
      button.addActionListener(jobListeners[i]);
      // Recording the job name lets buttonPressedAction tell OK, Apply, Cancel and Reset apart
      // from the option buttons.
      buttons.put(button, jobs[i]);
      buttonPanel.add(button);
    }
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    pack();
  }

  private JPanel page(String title) {
    // Two columns, each row a label and its control, with as many rows as needed.
    JPanel page = new JPanel(new GridLayout(0, 2, 4, 2));
    JPanel top = new JPanel(new BorderLayout());
    // Placing the grid at NORTH keeps the rows at their preferred height instead of stretching
    // them to fill the tab. The scroll pane handles pages taller than the dialog.
    top.add(page, BorderLayout.NORTH);
    pages.addTab(title, new JScrollPane(top));
    return page;
  }

  /**
   * For example, Products passes 15 keys starting at 0 and gets 15 back; Orders then uses
   * listeners 15 to 26 and returns 27.
   */
  private int addBoxes(JPanel page, String[] keys, ActionListener[] listeners, int next) {
    for (String key : keys) {
      JCheckBox box = new JCheckBox(label(key));
      // Takes the listener at next and moves the index on, so a key array longer than the
      // listeners left would fail here.
      box.addActionListener(listeners[next++]);
      controls.put(key, box);
      page.add(box);
    }
    // The rows of label and control below start in the first column.
    if (keys.length % 2 == 1) page.add(new JLabel());
    return next;
  }

  private void addText(JPanel page, String key, ActionListener listener) {
    JTextField field = new JTextField(12);
    field.addActionListener(listener);
    // The key and focus listeners report typing as a change and manage the selection; the action
    // listener handles Enter.
    field.addKeyListener(new OptionsDialogKeyListener(this));
    field.addFocusListener(new OptionsDialogFocusListener(this));
    controls.put(key, field);
    page.add(new JLabel(label(key) + ":"));
    page.add(field);
  }

  private void addNumber(JPanel page, String key, ChangeListener listener) {
    // Every spinner starts as an integer model from 0 to 9999 in steps of 1. productAlterRRP
    // replaces its model with a double one afterwards.
    JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
    spinner.addChangeListener(listener);
    controls.put(key, spinner);
    page.add(new JLabel(label(key) + ":"));
    page.add(spinner);
  }

  private void addChoice(JPanel page, String key, ActionListener listener) {
    // The choices come from CHOICES under the same key, so any key added here needs an entry
    // there.
    JComboBox choice = new JComboBox(CHOICES.get(key));
    choice.addActionListener(listener);
    controls.put(key, choice);
    page.add(new JLabel(label(key) + ":"));
    page.add(choice);
  }

  // A path or field list shows its value beside the button that changes it; a colour shows itself.
  private void addButton(JPanel page, String key, String text, ActionListener listener) {
    // buttons stores the option key, not the button text, so buttonPressedAction can tell a path
    // from a field list or a colour by which array contains the key.
    JButton button = new JButton(text);
    button.addActionListener(listener);
    buttons.put(button, key);
    JTextField value = new JTextField(20);
    value.setEditable(false);
    // The read-only field, not the button, is stored as the key's control. load and save therefore
    // treat it as text, unless the key is a colour.
    controls.put(key, value);
    JPanel row = new JPanel(new BorderLayout(4, 0));
    row.add(value, BorderLayout.CENTER);
    row.add(button, BorderLayout.EAST);
    page.add(new JLabel(label(key) + ":"));
    page.add(row);
  }

  // "orderUploadTimeout" reads "Order Upload Timeout".
  private static String label(String key) {
    // Only a lower-case letter followed by an upper-case one is split. "orderEPOSPath" becomes
    // "order EPOSPath" and then "Order EPOSPath", because the capitals in "EPOSP" are not
    // separated.
    String words = key.replaceAll("([a-z])([A-Z])", "$1 $2");
    return Character.toUpperCase(words.charAt(0)) + words.substring(1);
  }

  /** Shows the options as they are now. */
  public final void showOptions() {
    showWindow();
  }

  public final void showWindow() {
    // Reading the options on every showing drops any edits left from an earlier Cancel.
    load(getDrive().getOptions());
    showWindow(0);
  }

  /** Puts the options into the controls. */
  private void load(VDriveOptions options) {
    for (Map.Entry<String, JComponent> entry : controls.entrySet()) {
      String key = entry.getKey();
      JComponent control = entry.getValue();
      // Controls whose key the options lack are left as they are, and save skips them too.
      if (!options.contains(key)) continue;
      // A spinner whose model was changed to doubles (productAlterRRP) holds a Double, so it is
      // read with getDouble; all others are read with getInt.
      if (control instanceof JCheckBox) {
        ((JCheckBox)control).setSelected(options.getBoolean(key));
      } else if (control instanceof JSpinner) {
        ((JSpinner)control).setValue(((JSpinner)control).getValue() instanceof Double ? (Object)options.getDouble(key) : options.getInt(key));
      } else if (control instanceof JComboBox) {
        // A value that is not one of the choices (a font this machine lacks) stays a choice.
        JComboBox choice = (JComboBox)control;
        // setSelectedItem ignores an item that is not in a non-editable list, so a missing value
        // is added first in order to be selected.
        if (((DefaultComboBoxModel)choice.getModel()).getIndexOf(options.getString(key)) < 0) choice.addItem(options.getString(key));
        choice.setSelectedItem(options.getString(key));
      } else if (Arrays.asList(COLOURS).contains(key)) {
        // Must come before the final text branch, because colour controls are text fields as well;
        // a colour is shown as a background, not as text.
        colours.put(key, options.getColor(key));
        showColour(key);
      } else {
        ((JTextComponent)control).setText(options.getString(key));
      }
    }
    // Setting spinner values and combo selections fires their listeners, which enable Apply;
    // clearing afterwards makes a freshly loaded dialog show as unmodified.
    setModified(false);
  }

  /** Writes the controls into the options, saves options.xml and hands the options to every window. */
  private void save() {
    VDriveOptions options = getDrive().getOptions();
    for (Map.Entry<String, JComponent> entry : controls.entrySet()) {
      String key = entry.getKey();
      JComponent control = entry.getValue();
      // Keys unknown to the options are never written, which matches load.
      if (!options.contains(key)) continue;
      if (control instanceof JCheckBox) {
        options.putBoolean(key, ((JCheckBox)control).isSelected());
      } else if (control instanceof JSpinner) {
        // commitEdit moves text typed into the spinner's editor into its model; without it, a
        // value typed but not confirmed would be lost.
        try {
          ((JSpinner)control).commitEdit();
        } catch (ParseException refused) {
          // A refused entry keeps the last valid value.
        }
        // The number is stored as text: an integer spinner gives "5" and the double RRP spinner
        // gives "5.0".
        options.setString(key, String.valueOf(((JSpinner)control).getValue()));
      } else if (control instanceof JComboBox) {
        options.setString(key, String.valueOf(((JComboBox)control).getSelectedItem()));
      } else if (colours.containsKey(key)) {
        options.setColor(key, colours.get(key));
      } else {
        options.setString(key, ((JTextComponent)control).getText());
      }
    }
    // The file is written before the windows are restyled, so the saved options match what is
    // shown.
    options.save("options.xml");
    getMainWindow().applyLayout(options);
    getMainWindow().applyTheme(options);
    setModified(false);
  }

  private void showColour(String key) {
    JComponent field = controls.get(key);
    field.setBackground(colours.get(key));
    // A component that is not opaque does not paint its background, so the colour would not
    // appear.
    field.setOpaque(true);
  }

  private void setModified(boolean modified) {
    // Apply is usable only while the controls differ from what was last loaded or saved.
    applyButton.setEnabled(modified);
  }

  // The handlers the forwarding listeners call.

  /** An option control changed. */
  final void optionChanged(Object source) {
    // The source is not used; any change to any control counts the same.
    setModified(true);
  }

  /** A button: OK, Apply, Cancel, Reset, or the Browse, Fields or Change button of an option. */
  final void buttonPressedAction(ActionEvent event) {
    // A source not in buttons gives null, which matches no branch, so the event is ignored.
    String job = buttons.get(event.getSource());
    if ("OK".equals(job)) {
      save();
      dismiss();
    } else if ("Apply".equals(job)) {
      save();
    } else if ("Cancel".equals(job)) {
      dismiss();
    } else if ("Reset".equals(job)) {
      // The defaults go into the controls only; OK or Apply makes them the options.
      VDriveOptions defaults = new VDriveOptions(getDrive());
      defaults.applyDefaults();
      load(defaults);
      // Set after load, because load clears the flag; this leaves Apply enabled so the defaults
      // can be saved.
      setModified(true);
    } else if (Arrays.asList(PATHS).contains(job)) {
      choosePath(job);
    } else if (Arrays.asList(FIELD_LISTS).contains(job)) {
      chooseFields(job);
    } else if (colours.containsKey(job)) {
      Color colour = JColorChooser.showDialog(this, label(job), colours.get(job));
      // The chooser returns null on Cancel, and the old colour is kept.
      if (colour != null) {
        colours.put(job, colour);
        showColour(job);
        setModified(true);
      }
    }
  }

  private void choosePath(String key) {
    JTextField field = (JTextField)controls.get(key);
    // The chooser opens at the current path, so the user starts from the folder already set.
    JFileChooser chooser = new JFileChooser(field.getText());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(label(key));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String path = chooser.getSelectedFile().getPath();
      // Makes every stored path end with the separator. For example, "/data/orders" becomes
      // "/data/orders/", and a path that already ends with one is left alone.
      field.setText(path.endsWith(File.separator) ? path : path + File.separator);
      setModified(true);
    }
  }

  // The fields of products (the product file's headings) or of order lines (the order table's columns).
  private void chooseFields(String key) {
    JTextField field = (JTextField)controls.get(key);
    // Splitting an empty text would give one blank field name, so empty text becomes an empty
    // list. Arrays.asList gives a fixed-size list, which is only read here.
    List<String> chosen = field.getText().isEmpty() ? new ArrayList<String>() : Arrays.asList(field.getText().split(","));
    // For example, with "Code,Description" chosen and headings Code, Description and Price
    // available, only Price is offered in the list of fields not yet chosen.
    List<String> available = new ArrayList<String>(Arrays.asList(key.startsWith("product") ? getDrive().getProductReader().getHeaders() : OrderTableModel.COLUMN_NAMES));
    available.removeAll(chosen);
    String[] result = getDrive().chooseFiles("Choose the fields, in order:", label(key), VDrive.toStringArray(available), VDrive.toStringArray(chosen), "OK", "Cancel");
    // An empty result leaves the field as it was, so the dialog cannot set this field list to
    // empty.
    if (result.length > 0) {
      field.setText(String.join(",", result));
      setModified(true);
    }
  }

  /**
   * These static handlers all lead to optionChanged with the control that fired. They differ only
   * in the type of event they accept.
   */
  static void productOrOrderBoxChanged(OptionsDialog panel, ActionEvent event) {
    panel.optionChanged(event.getSource());
  }

  static void uploadBoxChanged(OptionsDialog panel, ActionEvent event) {
    panel.optionChanged(event.getSource());
  }

  static void uploadExportOrGeneralBoxChanged(OptionsDialog panel, ActionEvent event) {
    panel.optionChanged(event.getSource());
  }

  static void productOldExportFormatBoxChanged(OptionsDialog panel, ActionEvent event) {
    panel.optionChanged(event.getSource());
  }

  static void randomLogoutBoxChanged(OptionsDialog panel, ActionEvent event) {
    panel.optionChanged(event.getSource());
  }

  static void orderNumberChanged(OptionsDialog panel, ChangeEvent event) {
    panel.optionChanged(event.getSource());
  }

  /**
   * Handlers for the listeners' events. Each one only enables Apply.
   */
  final void actionPerformed(ActionEvent event) {
    optionChanged(event.getSource());
  }

  final void backOrderActionPerformed(ActionEvent event) {
    optionChanged(event.getSource());
  }

  final void passwordActionPerformed(ActionEvent event) {
    optionChanged(event.getSource());
  }

  final void stateChanged(ChangeEvent event) {
    optionChanged(event.getSource());
  }

  final void keyTypedAction(KeyEvent event) {
    optionChanged(event.getSource());
  }

  /** A text field's text is selected when it gains the focus, so typing replaces it. */
  final void focusGained(FocusEvent event) {
    ((JTextField)event.getSource()).selectAll();
  }

  /**
   * Clears the highlight that focusGained put on the text, so a field without focus shows no
   * selection.
   */
  final void focusLost(FocusEvent event) {
    ((JTextField)event.getSource()).select(0, 0);
  }

  /**
   * The Browse and Change handlers do the same thing: buttonPressedAction chooses its action from
   * the event's source button, not from which handler was called.
   */
  static void browseOrderLoadPath(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void browseOrderSavePath(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void browseOrderEPOSPath(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void browseProductExportPath(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeMenuBackgroundColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeTextColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeTextFieldBackgroundColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeHighlightedTextColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeTitleTextColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeTitleBackgroundColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeOrderLineCutColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeOrderLineSubColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeOfferUsedColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeOfferNotUsedColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeOfferUpcomingColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  static void changeExpressPickColour(OptionsDialog panel, ActionEvent event) {
    panel.buttonPressedAction(event);
  }

  /**
   * As with the static handlers above, the field list is found from the button that fired, through
   * buttons.
   */
  final void chooseProductExportFields(ActionEvent event) {
    buttonPressedAction(event);
  }

  final void chooseOrderExportFields(ActionEvent event) {
    buttonPressedAction(event);
  }

  final void chooseOrderSortLineFields(ActionEvent event) {
    buttonPressedAction(event);
  }

  final void chooseOrderSortBeforeUploadFields(ActionEvent event) {
    buttonPressedAction(event);
  }

  final void chooseOrderSortAfterUploadFields(ActionEvent event) {
    buttonPressedAction(event);
  }

  /**
   * Also passes on to buttonPressedAction, which ignores any source it does not know.
   */
  final void update(ActionEvent event) {
    buttonPressedAction(event);
  }
}
