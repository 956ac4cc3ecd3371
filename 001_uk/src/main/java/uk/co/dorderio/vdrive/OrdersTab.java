/*
 * Manages the open orders as a tabbed pane beneath a toolbar of order actions. The raw list orders
 * and the tabs of orderTabs are kept in step, so index i names the same OrderPage in both. Toolbar
 * buttons and outside callers go through methods that find the selected tab, then create, load,
 * merge, save, print, upload, check stock or delete order files, mostly handing the work to
 * OrderPage or to the main window's upload window. Loading chooses between reusing a blank order,
 * merging into the selected one or opening a new tab, under the open-order limit that applyLayout
 * reads from the options. Each selection change runs updateSelectedOrder, which passes the chosen
 * order to the products, offers and back-orders windows.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.app.OrderTabbedPane;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.files.FileType;
import uk.co.dorderio.vdrive.files.XmlStore;

public class OrdersTab extends BaseTab {

  /**
   * Used as the message source in saveOrder and to name the logger below.
   */
  private static final String className = OrdersTab.class.getName();
  private static final Logger logger = Logger.getLogger(className);
  
  /**
   * Raw list of OrderPage; index i matches tab i in orderTabs.
   */
  private List orders = new ArrayList();
  /**
   * The open-order limit, orderMaxOpen of the options (applyLayout).
   */
  private int maxOpenOrders;
  /**
   * Field names split from the comma-separated orderExportFields option; replaced on each
   * applyLayout call and read only through getExportFields.
   */
  private String[] exportFields;
  
  /**
   * Holds one tab per OrderPage, in the same order as orders; the adds and removes below touch
   * both, so the indexes keep matching.
   */
  private final OrderTabbedPane orderTabs;
  
  /**
   * Returns the live list rather than a copy, so callers see tabs opened or closed later.
   */
  public final List getOrders() { return orders; }
  public final String[] getExportFields() { return exportFields; }
  
  
  /** Constructor */
  public OrdersTab(final VDrive drive, final MainWindow mainWindow) { super(drive, mainWindow);
    
    // The toolbar controls are declared further down without initialisers, so this is where they
    // first get values; each is created before any is configured.
    toolBar = new JToolBar();
    newButton = new OptionButton();
    openButton = new OptionButton();
    saveButton = new OptionButton();
    firstSeparator = new JSeparator();
    printButton = new OptionButton();
    secondSeparator = new JSeparator();
    checkStockButton = new OptionButton();
    uploadButton = new OptionButton();
    deleteButton = new OptionButton();
    toolbarSeparator = new JToolBar.Separator();
    labelsButton = new OptionButton();
    tabHolder = new JPanel();

    // Two pixels of space above and three below the whole tab; this border layout takes the
    // toolbar at NORTH and the tab holder at CENTER.
    setBorder(BorderFactory.createEmptyBorder(2, 0, 3, 0));
    setLayout(new BorderLayout(0, 1));

    toolBar.setFloatable(false);
    toolBar.setMargin(new Insets(2, 0, 2, 0));
    
    // Each button loads its icon from the same system archive and is fixed at 36 by 32 pixels by
    // giving it equal maximum, minimum and preferred sizes.
    newButton.setIcon(getDrive().loadIcon("data/system/system.vit", "new-30.png", false));
    newButton.setToolTipText("Create new order...");
    newButton.setMaximumSize(new java.awt.Dimension(36, 32));
    newButton.setMinimumSize(new java.awt.Dimension(36, 32));
    newButton.setPreferredSize(new java.awt.Dimension(36, 32));
    // Each listener only forwards to a handler method further down; the public methods those
    // handlers call can also be used from outside this class.
    newButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
    	
    		newOrderClicked();
    }});
    
    toolBar.add(newButton);
    
    openButton.setIcon(getDrive().loadIcon("data/system/system.vit", "open-30.png", false));
    openButton.setToolTipText("Open existing order...");
    openButton.setMaximumSize(new java.awt.Dimension(36, 32));
    openButton.setMinimumSize(new java.awt.Dimension(36, 32));
    openButton.setPreferredSize(new java.awt.Dimension(36, 32));
    openButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {
    	
    		openOrder();
    }});
    
    toolBar.add(openButton);
    
    saveButton.setIcon(getDrive().loadIcon("data/system/system.vit", "save-30.png", false));    
    saveButton.setToolTipText("Save order...");
    saveButton.setMaximumSize(new java.awt.Dimension(36, 32));
    saveButton.setMinimumSize(new java.awt.Dimension(36, 32));
    saveButton.setPreferredSize(new java.awt.Dimension(36, 32));
    saveButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
    
    		saveOrderClicked(); }
    });

    toolBar.add(saveButton);
    
    // Separators are ten pixels wide with zero height, which gives fixed gaps between the button
    // groups.
    firstSeparator.setMaximumSize(new java.awt.Dimension(10, 0));
    firstSeparator.setMinimumSize(new java.awt.Dimension(10, 0));
    firstSeparator.setPreferredSize(new java.awt.Dimension(10, 0));
    toolBar.add(firstSeparator);
    
    printButton.setIcon(getDrive().loadIcon("data/system/system.vit", "print-30.png", false));
    printButton.setToolTipText("Print order...");
    printButton.setMaximumSize(new java.awt.Dimension(36, 32));
    printButton.setMinimumSize(new java.awt.Dimension(36, 32));
    printButton.setPreferredSize(new java.awt.Dimension(36, 32));
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        printClicked();
      }
    });
    toolBar.add(printButton);
    
    secondSeparator.setMaximumSize(new java.awt.Dimension(10, 0));
    secondSeparator.setMinimumSize(new java.awt.Dimension(10, 0));
    secondSeparator.setPreferredSize(new java.awt.Dimension(10, 0));
    toolBar.add(secondSeparator);
    
    checkStockButton.setIcon(getDrive().loadIcon("data/system/system.vit", "check-stock-30.png", false));    
    checkStockButton.setToolTipText("Check stock for order...");
    // This button and the labels button are not focusable, so clicking them leaves keyboard focus
    // where it was, for example in an order table.
    checkStockButton.setFocusable(false);
    checkStockButton.setHorizontalTextPosition(SwingConstants.CENTER);
    checkStockButton.setMaximumSize(new java.awt.Dimension(36, 32));
    checkStockButton.setMinimumSize(new java.awt.Dimension(36, 32));
    checkStockButton.setPreferredSize(new java.awt.Dimension(36, 32));
    checkStockButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    checkStockButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkStockClicked();
      }
    });
    toolBar.add(checkStockButton);
    
    uploadButton.setIcon(getDrive().loadIcon("data/system/system.vit", "upload-30.png", false));
    uploadButton.setToolTipText("Upload/Send order...");
    uploadButton.setMaximumSize(new java.awt.Dimension(36, 32));
    uploadButton.setMinimumSize(new java.awt.Dimension(36, 32));
    uploadButton.setPreferredSize(new java.awt.Dimension(36, 32));
    uploadButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
    
    		uploadClicked(); }
    });

    toolBar.add(uploadButton);
    
    deleteButton.setIcon(getDrive().loadIcon("data/system/system.vit", "delete-30.png", false));
    deleteButton.setToolTipText("Delete old orders...");
    deleteButton.setMaximumSize(new java.awt.Dimension(36, 32));
    deleteButton.setMinimumSize(new java.awt.Dimension(36, 32));
    deleteButton.setPreferredSize(new java.awt.Dimension(36, 32));
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        deleteClicked();
      }
    });
    toolBar.add(deleteButton);
    
    toolbarSeparator.setMaximumSize(new java.awt.Dimension(10, 0));
    toolbarSeparator.setMinimumSize(new java.awt.Dimension(10, 0));
    toolbarSeparator.setPreferredSize(new java.awt.Dimension(10, 0));
    toolBar.add(toolbarSeparator);
    
    labelsButton.setIcon(getDrive().loadIcon("data/system/system.vit", "labels-30.png", false));
    labelsButton.setToolTipText("Add to Shelf Label Job...");
    labelsButton.setFocusable(false);
    labelsButton.setHorizontalTextPosition(SwingConstants.CENTER);
    labelsButton.setMaximumSize(new Dimension(36, 32));
    labelsButton.setMinimumSize(new Dimension(36, 32));
    labelsButton.setPreferredSize(new Dimension(36, 32));
    labelsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    labelsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        labelsClicked();
      }
    });
    toolBar.add(labelsButton);
    
    add(toolBar, BorderLayout.NORTH);

    tabHolder.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
    tabHolder.setLayout(new BorderLayout(0, 3));

    add(tabHolder, BorderLayout.CENTER);
    
    // Its change listener makes every selection change run updateSelectedOrder, including those
    // caused by setSelectedComponent and setSelectedIndex in this class.
    orderTabs = new OrderTabbedPane(drive, this);
    orderTabs.setFocusable(false); /** We don't want the tab row to focusable */
    orderTabs.addChangeListener( new ChangeListener() {
      public void stateChanged(final ChangeEvent evt) {
        updateSelectedOrder();
      }
    });
    
    tabHolder.add(orderTabs, BorderLayout.CENTER);
    // The open-order limit and the export fields come from the options.
    applyLayout(drive.getOptions());
  }


  /**
   * Asks each open order to refresh itself, in tab order.
   */
  public final void refreshAll(){
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      final OrderPage item = (OrderPage)i.next();
      item.refresh();
    }
  }

  /**
   * Passes a changed product group to the matching orders. An order whose group code is VD0 takes
   * the new group itself. An order with the same code gets a copy that keeps the order's own
   * selected line while that index is still in range. Orders with other codes are left alone.
   */
  @Override
  public final void applySettings(final ProductGroup group) {
    for (final Iterator i = orders.iterator(); i.hasNext();) {
      final OrderPage item = (OrderPage)i.next();
      if (item.getProductGroup().getCode().equals("VD0")) {
        /** Orders in the VD0 group take the group as it is */
        item.applyGroup(group);
      } else if( group.getCode().equals(item.getProductGroup().getCode()) ) {
        final ProductGroup orderGroup = group.copy();
        if (item.getProductGroup().getSelectedIndex() != orderGroup.getSelectedIndex() &&
            item.getProductGroup().getSelectedIndex() < orderGroup.getLineCount()) {
          orderGroup.setSelectedIndex( item.getProductGroup().getSelectedIndex() );
        }
        item.applyGroup(orderGroup);
      }
    }
  }
  
  /**
   * The event must be a VDriveOptions; any other StateEvent makes the cast throw
   * ClassCastException.
   */
  public final void applyTheme(final StateEvent options) {
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      ((OrderPage)i.next()).applyOptions((VDriveOptions)options);
    }
  }

  /**
   * This is called from the constructor before any order exists. At that point getSelectedTab is
   * null and the loop is empty, so only the limit and the export fields are read.
   */
  public final void applyLayout(final StateEvent options) {
    final VDriveOptions opts = (VDriveOptions)options;
    // The orders are laid out again by the width keys, which first take the selected order's widths.
    if (getSelectedTab() != null) getSelectedTab().storeColumnWidths("orders");
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      ((OrderPage)i.next()).loadOptions(opts);
    }
    // Example: an orderExportFields value of "code,qty,price" gives three fields. addOrderTab
    // checks the limit each time a tab would be added with checkMax set.
    maxOpenOrders = opts.getInt("orderMaxOpen");
    exportFields = opts.getString("orderExportFields").split(",");
  }

  /**
   * The print button follows only the print permission. The upload button needs both the upload
   * permission and a selected order that is not a confirmation, and it is hidden when nothing is
   * selected.
   */
  public final void onPermissions(final UserRecord user) {
    final UserPermissions permissions = (UserPermissions)user;
    printButton.setVisible(permissions.getCanPrintOrders());
    if (getSelectedTab() != null) {
      uploadButton.setVisible(permissions.getCanUploadOrders() && !getSelectedTab().isConfirmation());
    } else {
      uploadButton.setVisible(false);
    }
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      ((OrderPage)i.next()).applyPermissions(permissions);
    }
  }
  
  /**
   * Only print, check stock and upload change state here, along with each order's own controls;
   * new, open, save, delete and labels stay as they are.
   */
  public final void setActive(final boolean enabled){
    printButton.setEnabled(enabled);
    checkStockButton.setEnabled(enabled);
    uploadButton.setEnabled(enabled);
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      ((OrderPage)i.next()).setControlsEnabled(enabled);
    }  
  }

  /** Return true if every open order can be closed */
  @Override
  public final boolean canClose(final boolean force) {
    // Stops at the first order that refuses, so later orders are not asked; with no orders open
    // the answer is true.
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      if (!((OrderPage)i.next()).canClose(force)) {
        return false;
      }
    }
    return true;
  }
  
  /** Close the order tab at the given index */
  public final void closeTab(final int tabNum){
    // An index past the end is ignored entirely. The order is disposed and removed only if it
    // agrees to close with force set. Either way, the products window is reset to order id 0 and
    // the three side windows are refreshed.
    if (tabNum < orders.size()) {
      if (((OrderPage)orders.get(tabNum)).canClose(true)) {
        ((OrderPage)orders.get(tabNum)).dispose();
        // Removing at the same index from orders and orderTabs keeps the two in step; skipping
        // either one would make every later index point at the wrong page.
        orders.remove(tabNum);
        orderTabs.remove(tabNum);
        orderTabs.updateUI();
      }
      getMainWindow().getProductsWindow().setSelectedOrder(0);
      getMainWindow().getProductsWindow().refresh();
      getMainWindow().getOffersWindow().refresh();
      getMainWindow().getBackOrdersWindow().refresh();
    }
  }

  public final void refreshTabs() {
  }

  public final void setEditable(final boolean state){
    for (final Iterator i=orders.iterator(); i.hasNext();) {
      ((OrderPage)i.next()).setEditable(state);
    }
  }



  private JToolBar toolBar;
  private OptionButton newButton;
  private OptionButton openButton;
  private OptionButton saveButton;
  private JSeparator firstSeparator;
  private OptionButton printButton;
  private JSeparator secondSeparator;
  private OptionButton checkStockButton;
  private OptionButton uploadButton;
  private OptionButton deleteButton;
  private JToolBar.Separator toolbarSeparator;
  private OptionButton labelsButton;
  private JPanel tabHolder;

  public static void noop() {}
  
  /** Pass the focus on to the selected order */
  @Override
  public void grabFocus() {
    // Needs a selected tab: with none, getSelectedComponent gives null and the call on it throws.
    super.grabFocus();
    ((OrderPage)orderTabs.getSelectedComponent()).grabFocus();
  }
  
  /**
   * Runs on every tab change, and does nothing while no tab is selected. It focuses the selected
   * order and makes its product group the active group for any account other than the code
   * compared here. It hides the stock and upload buttons for confirmations, then tells the
   * products window which order id to show before refreshing the side windows.
   */
  public final void updateSelectedOrder() {
    if (orderTabs.getSelectedIndex() >= 0) {
      final OrderPage selectedItem = (OrderPage)orderTabs.getSelectedComponent();
      selectedItem.grabFocus();
      if (!getDrive().getAccount().getCode().equals("SS1397")) {
        getDrive().setActiveGroup(selectedItem.getProductGroup());
      }
      setOrderButtonsVisible(!selectedItem.isConfirmation());
      getMainWindow().getProductsWindow().setSelectedOrder(selectedItem.getOrderId());
      getMainWindow().getProductsWindow().refresh();
      getMainWindow().getOffersWindow().refresh();
      getMainWindow().getBackOrdersWindow().refresh();
    }
  }
  
  /** Create new empty order */
  private void newOrderClicked(){
    // The toolbar path shows the warning and applies the open-order limit.
    newOrder(true, true);
  }

  /** Create new empty order */
  public final boolean newOrder(final boolean warn, final boolean checkMax){
    // A new blank order is titled "New" with an empty tooltip.
    return addOrderTab(warn, checkMax, "New", "");
  }

  /**
   * Refuses when the limit applies and the open count has reached maxOpenOrders, and shows a
   * warning if warn is set. Example: with a limit of 10 and 10 orders open, checkMax true returns
   * false, while checkMax false adds an eleventh.
   */
  private boolean addOrderTab(final boolean warn, final boolean checkMax, final String label, final String descText){
    if (checkMax && orders.size() >= maxOpenOrders) {
      if (warn) {
        getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, this.getClass().getName(),
          "Too many orders already open.\n\n"+
          "You will need to close some orders before creating or opening more.",
          "Too Many Orders", false);
      }
      return false;
    }
    
    final OrderPage item = new OrderPage(getDrive(), getMainWindow(), this);
    // The page is appended to orders before its tab is added, so orders.size() - 1 is the new
    // tab's index. The four trailing spaces pad the title.
    orders.add(item);
    orderTabs.add(label + "    ", item);
    orderTabs.setToolTipTextAt(orders.size() - 1, descText);
    // Selecting the new tab fires the change listener, which runs updateSelectedOrder for it.
    orderTabs.setSelectedComponent(item);
    return true;
  }

  /** Close the currently selected order tab */
  public final void closeSelectedOrder(){
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      closeTab(tabIndex);
    }
  }

  
  /** Return the 'n' field of the currently selected order */
  public final String selectedField(final int field){
    // With no tab selected this returns the string "0" rather than null.
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      return ((OrderPage)orders.get(tabIndex)).getFieldValue(field);
    } else {
      return "0";
    }
  }
  
  /** Return the quantity for a given product in the active order */
  public final int getSelectedValue(final int productId){
    // With no tab selected the quantity is 0.
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      return ((OrderPage)orders.get(tabIndex)).getCount(productId);
    }
    return 0;
  }
  
  /** Get the ID of the currently selected order */
  public final int getSelectedOrderId(){
    // Returns 0 when no tab is selected.
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      return ((OrderPage)orders.get(tabIndex)).getOrderId();
    }
    return 0;
  }
  
  /** Select the given product in the host, returning true if it was found */
  public final boolean searchProduct(final int productId, final boolean open) {
    // Only a non-negative index from findProduct counts as found, and only then is that product
    // selected in the host; the open flag is passed on unchanged.
    final int index = getDrive().findProduct(productId, open);
    if (index >= 0) {
      getDrive().selectProduct(index);
      return true;
    }
    return false;
  }
  
  /** Add a new product and number of copies to the currently selected order */
  public final void addQuantity(final int productId, final int copies, final boolean force2nd){
    // Looks the product up with open false, then passes the selected order's current count plus
    // copies as the new quantity.
    if (searchProduct(productId, false)) {
      // The count is the selected order's; with none, or a confirmation or EPOS order selected,
      // addProduct adds to a new order, whose count is 0.
      final OrderPage tabItem = getSelectedTab();
      // Example: the selected order holds 3 of the product and copies is 2, so 5 is passed. If a
      // confirmation or an .epo order is selected, 2 is passed, because addProduct then puts it in
      // a new order.
      final boolean adds = tabItem != null && !tabItem.isConfirmation() && !tabItem.getFileName().endsWith(".epo");
      addProduct(getDrive().getCurrentProduct(), (adds ? tabItem.getCount(productId) : 0)+copies);
    }
  }
  
  /** Add the specified product to the active order */
  public final void selectAndAdd(final int productId, final int count){
    // Unlike addQuantity, the count is passed straight through rather than added to the order's
    // existing count, and the lookup uses open true.
    if (searchProduct(productId, true)) {
      addProduct(getDrive().getCurrentProduct(), count);
    }
  }

  
  /** Add the specified product to the active order */
  public final void addProduct(final Product product, final int quantity) {
    int selTabIndex = orderTabs.getSelectedIndex();
    // With no selection a new order is made if none exist; if that is refused by the limit, the
    // product is not added.
    if (selTabIndex == -1) {
      if (orderTabs.getTabCount() == 0 && !newOrder(false, true)) {
        return;
      }
      // With tabs open but none selected, the first tab is used. After newOrder the new tab is
      // already selected, and this selects it again.
      orderTabs.setSelectedIndex(0);
    } else if (getTab(selTabIndex).isConfirmation() || getTab(selTabIndex).getFileName().endsWith(".epo")) {
      /** Create a new order page for the new order */
      newOrder(false, false);
      // The limit is bypassed here, so a confirmation or EPOS order can always hand the product to
      // a fresh order, which is last in the list.
      orderTabs.setSelectedIndex(orders.size() - 1);      
    }
    final OrderPage tabItem = (OrderPage)orders.get(orderTabs.getSelectedIndex());
    // Editing in the table is stopped before the line is added, so the new line does not arrive
    // while a cell is still being edited.
    tabItem.getTable().stopCellEditing();
    tabItem.addProduct(product, quantity, false, true, true, true);
    // A keyed line beeps (orderBeep); with orderSortLine the lines are sorted again, the new one still selected.
    if (getDrive().getOptions().getBoolean("orderBeep")) java.awt.Toolkit.getDefaultToolkit().beep();
    if (getDrive().getOptions().getBoolean("orderSortLine")) {
      tabItem.sortBy(getDrive().getOptions().getString("orderSortLineFields").split(","));
      // After sorting, the line is found again by product code because its row may have moved.
      final int row = tabItem.getLineRef(product.getProductCode());
      tabItem.getTable().setRowSelectionInterval(row, row);
    }
    // orderCheckStockAsKeyed: the keyed line's stock is checked, as Check Stock does (online only).
    if (getDrive().getOptions().getBoolean("orderCheckStockAsKeyed") && getDrive().isOnline()) tabItem.checkStock(tabItem.getLineRef(product.getProductCode()));
  }
  

  /**
   * saveAs forces the file dialog; with nothing selected the result is false.
   */
  public final boolean saveSelected(final boolean saveAs) {
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      return saveOrder( orderTabs.getSelectedComponent(), saveAs );
    }
    return false;
  }

  private void saveOrderClicked() {
    saveSelected(false);
  }
  
  /**
   * Returns true only when all of these hold: a file name is settled, no other open tab uses it,
   * any overwrite and CSV/TSV warnings were accepted, and the upload window reports the save
   * finished. Any exception is shown in a message and gives false.
   */
  public final boolean saveOrder(final Component c, boolean showDialog) {
    try {
      final OrderPage orderTab = ((OrderPage)c);
      String filename = orderTab.getFileName();
      
      // Confirmations saved in the old .ord format have to be saved under a new name
      if (!showDialog && orderTab.isConfirmation() && filename.endsWith(".ord")) {
        getDrive().showMessage(this, "This confirmation file has been saved in an old format.\n\n"+
          "Please select a new filename to update this file to the new format.", "Save Order...");
        // Forcing the dialog means the confirmation is written under the name chosen now rather
        // than back to its .ord file.
        showDialog = true;
      }
      // An order imported from an EPOS (.epo) or old (.dat) file is saved as a new .ord, leaving the import as it is
      if (filename.endsWith(".epo") || filename.endsWith(".dat")) showDialog = true;
      // The dialog opens for an unsaved order or when forced. Confirmations are offered the
      // confirmation extension and other orders the order extension, both alongside CSV and TSV.
      // An empty name from the chooser makes the save return false below.
      if (filename.equals("") || showDialog) {
        if (orderTab.isConfirmation()) {
          filename = getDrive().chooseFile(
            this, JFileChooser.SAVE_DIALOG, "Save Order...",
            getDrive().getSettings().getString("orderSavePath"),
            new FileType[] {
              new FileType("Brightpaw Confirmation File (*.cfm)", ".cfm", true),
              new FileType("Comma Seperated Values File (*.csv)", ".csv", true),
              new FileType("Tab Seperated Values File (*.tsv)", ".tsv", true)
            },
            orderTab.getReference(), false
          );
        } else {
          filename = getDrive().chooseFile(
            this, JFileChooser.SAVE_DIALOG, "Save Order...",
            getDrive().getSettings().getString("orderSavePath"),
            new FileType[] {
              new FileType("Brightpaw Order File (*.ord)", ".ord", true),
              new FileType("Comma Seperated Values File (*.csv)", ".csv", true),
              new FileType("Tab Seperated Values File (*.tsv)", ".tsv", true)
            },
            orderTab.getReference(), false
          );
        }
        if (!filename.equals("") && (filename.endsWith(".ord") || filename.endsWith(".cfm"))) {
          getDrive().getSettings().setString("orderSavePath", new File(filename).getParent()); /** Only remember path if we are saving as a .ord or .cfm file */
        }
      }
      
      if (!filename.equals("")) {
        // Check the order isn't already open in another tab
        for (final Iterator i=orders.iterator(); i.hasNext();) {
          final OrderPage otherOrder = (OrderPage)i.next();
          // The comparison is exact, case included, and skips the order being saved, so saving
          // again under its own name passes.
          if (orderTab != otherOrder && otherOrder.getFileName().equals(filename)) {
            getDrive().showMessage(this, "An order with the same name and location is currently open, if you "+
              "would like to overwrite that order, please close it first.", "Cannot save order.");
            return false;
          }
        }
        
        // Overwriting is confirmed only for a new name that already exists; saving back to the
        // order's own file asks nothing.
        if (!filename.equals(orderTab.getFileName()) && new File(filename).exists()) {
          if (!getDrive().confirmOverwrite(filename)) {
            return false;
          }
        }
        
        boolean doSave = true;
        int answer = 0;
        // Only CSV and TSV targets ask for confirmation; answering anything but Yes skips the save
        // and ends in false.
        if (filename.endsWith(".tsv") | filename.endsWith(".csv")) {
          answer = getDrive().showConfirm(this,
            "CSV & TSV file formats cannot be imported back into "+VDrive.PROGRAM_NAME+".\n\n"+
            "Saving orders in CSV or TSV formats should only be used for EPOS system imports.\n\n"+
            "Do you wish to proceed?",
            "Save in CSV or TSV format?",
            JOptionPane.YES_NO_OPTION
          );
          if (answer != JOptionPane.YES_OPTION){
            doSave = false;
          }
        }
        
        if (doSave) {
          // The save runs through the upload window as thread mode 0 for this page and file, and
          // success is read from isFinished straight after startUpload.
          final UploadTask taskHost = getMainWindow().getUploadWindow();
          taskHost.setStatus("Saving Order...");
          taskHost.setThread(new UploadThread(taskHost, 0, orderTab, filename));
          taskHost.startUpload();
          if (taskHost.isFinished()) {
            logger.info("Saved file: "+filename);
            return true;
          } else {
            logger.error("Error saving file: "+filename);
            return false;
          }
        }
      }
      return false;
    } catch (final Exception error){
      final String message = "Error Saving Order: "+error.getMessage();
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, className, message, "Cannot Save Order", error, false);
      return false;
    }
  }
  
  
  /**
   * Opens the chooser at the last load path with four filters, the first covering all six
   * extensions. The upload window loads the chosen file in thread mode 1 with this tab as the
   * target, and the load path is remembered only if that finished.
   */
  public final boolean openOrder(){
    final String filename = getDrive().chooseFile(
      this, JFileChooser.OPEN_DIALOG, "Open Order...", getDrive().getSettings().getString("orderLoadPath"),
      new FileType[] {
      	new FileType("All Supported Files (*.ord, *.cfm, *.dat, *.csv, *.epo, *.epc)",
          new String[] {".ord", ".cfm", ".dat", ".csv", ".epo", ".epc"}, true),
        new FileType("EPOS Order Files (*.csv, *.epo, *.epc)", new String[] {".csv", ".epo", ".epc"}, true),
      	new FileType("Old Brightpaw Order Files (*.dat)", ".dat", true),
        new FileType("Brightpaw Order Files (*.ord, *.cfm)", new String[] {".ord", ".cfm"}, true)
      },
      "", true
    );
    
    if (!filename.equals("")) {
      final UploadTask uploadSite = getMainWindow().getUploadWindow();
      uploadSite.setStatus("Loading Order...");
      uploadSite.createThread(1, this, filename);
      uploadSite.startUpload();
      if (uploadSite.isFinished()) {
        getDrive().getSettings().setString("orderLoadPath", new File(filename).getParent());
        return true;        
      }
    }
    
    return false;
  }
  
  /**
   * verifyMax applies the open-order limit to a new tab, tryMerge lets the file be added to the
   * selected order, and uploadable lets a loaded .epo file upload at once. source is passed to
   * OrderPage.load and logged as temp. Each decision appends a tag to one log line, which is
   * written once together with the result.
   */
  public final boolean loadOrder(final String filename, final String source, final boolean verifyMax, boolean tryMerge, final boolean uploadable) {
  	// The builder may be null, so every use of it below is guarded.
  	final StringBuilder buffer = VDrive.logBuilder(Level.INFO);
    // An empty name returns false before anything is logged.
    if (filename.equals("")) {
      return false;
    }
    
		if (buffer != null) {
  		buffer.append("OrdersTab.loadOrder('");
  		buffer.append(filename);
  		buffer.append("',temp:'");
  		buffer.append(source);
  		buffer.append("',chkMax:");
  		buffer.append(toFlagChar(verifyMax));
  		buffer.append(",merge:");
  		buffer.append(toFlagChar(tryMerge));
  		buffer.append(",canUpload:");
  		buffer.append(toFlagChar(uploadable));
  		buffer.append(')');
  	}
    
    // If the order is already open simply switch tabs to it.
    final OrderPage foundOrder = findTab(filename);
    // findTab matches regardless of case; the open order is only selected, not reloaded.
    if (foundOrder != null) {
      selectTab(foundOrder);
      if (buffer != null) {
    		buffer.append(",alreadyOpen");
    		logger.info(buffer.append(":result:true").toString());
    	}
      return true;
    }

		/** Merging can be switched off in the settings */
    if (getDrive().getSettings().getBoolean("orderNeverMerge")) {
    	// With orderNeverMerge set, the caller's merge request is dropped before any file is read.
    	tryMerge = false;
    	if (buffer != null) {
    		buffer.append(",neverMerge");
    	}
    }
    
    try {
      // A missing file gives the load error below before a tab is chosen for it.
      if (!VDrive.directory(filename).isFile()) throw new java.io.IOException("File not found.");
    	/** Will this order be adding to an existing order or creating a new one? */
      if (tryMerge) {
    		if (buffer != null) {
    			buffer.append(",merge");
    		}
    		
        // For an .ord file the XML is read first. A non-empty orderNumber turns merging off, and a
        // failure reading that element is ignored so the load continues. A file that cannot be
        // loaded returns false with no message.
        if (filename.endsWith(".ord")) {
          final XmlStore reader = new XmlStore(getDrive());
          if (reader.load(filename)) {
            try {
              if (!reader.read(reader.getRoot(), "orderNumber").equals("")) {
              	tryMerge = false;//Only new or un-submitted orders allow merging
                if (buffer != null) {
                	buffer.append(",noOrderNum:noMerge");
                }
  						}
  					} catch (final Exception error){
    					/** Ignore this error and try to load the order anyway */
  					}
          } else {
          	if (buffer != null) {
              logger.info(buffer.append(",badReadFile:result").append(":false").toString());
  					}
            return false;
          }
        } else if(
	    		filename.endsWith(".cfm") ||
	    		filename.endsWith(".epo") ||
	    		filename.endsWith(".epc")
	    		) {
        	// Confirmation and EPOS files never merge.
        	tryMerge = false;
        	if (buffer != null) {
        		buffer.append(",endsCfmEpoEpc:noMerge");
        	}
        }
      }
      
      // -1 means no target tab has been chosen yet.
      int orderIndex = -1;
      
      if (orders.size() > 0) {
	      // Assumes a tab is selected whenever orders exist; the selected order is the first
	      // candidate target.
	      final OrderPage selOrder = getSelectedTab();
	      /** A blank new order is always reused for the loaded order */
	      if (selOrder.isNew()) {
	        // A new selected order becomes the target and merging is turned off, so the file
	        // simply fills that tab.
	        orderIndex = orderTabs.getSelectedIndex();
	        tryMerge = false;
	        if (buffer != null) {
	        	buffer.append(",gotNewOrder:noMerge");
	        }
	      } else {
	      	if (buffer != null) {
	      		buffer.append(",noNewOrder");
	      	}
		      // Merging is offered only when the selected order is not a confirmation or EPOS file
		      // and has no order number. Yes keeps tryMerge and targets the selected tab, No loads
		      // separately, and Cancel returns false with nothing changed.
		      if (tryMerge && !selOrder.getFileName().endsWith(".cfm") &&
		          selOrder.getOrderNumber().equals("") &&
		          !selOrder.getFileName().endsWith(".epo") &&
		          !selOrder.getFileName().endsWith("epc")
		          ) {
		        final int answer = getDrive().showConfirm(
		          this,
		          "Do you wish to merge this order with the currently selected order?",
		          "Merge Orders?", JOptionPane.YES_NO_CANCEL_OPTION
			      );
		        switch(answer) {
		          case JOptionPane.NO_OPTION:
		          	tryMerge = false;
		            if (buffer != null) {
		            	buffer.append(",askMerge:noMerge");
		            }
		            break; /** Don't merge */
		          case JOptionPane.CANCEL_OPTION:
		          	if (buffer != null) {
		            	logger.info(buffer.append(",askMerge:result").append(":false").toString());
		            }
		          	return false;
		        }
		      } else {
		      	tryMerge = false;
	          if (buffer != null) {
	          	buffer.append(",!mrg|ordNum|endsCfmEpoEpc:noMerge");
	          }
		      }
		      
		        
		      if (!tryMerge) {
		        // Without merging, the first order that is new and not uploaded is reused; if none
		        // qualifies, orderIndex stays -1 and a tab is added below.
		        for (int orderNum = 0; orderNum < orders.size(); orderNum++) {
		          final OrderPage order = (OrderPage)orders.get(orderNum);
		          if (order.isNew() && !order.isUploaded()) {
		            orderIndex = orderNum;
		            break;
		          }
		        }
		        if (buffer != null) {
		        	buffer.append(",mergeOff:osOrdIx:");
		        	buffer.append(orderIndex);
		        }
		      } else {
		      	orderIndex = orderTabs.getSelectedIndex();
		        if (buffer != null) {
		        	buffer.append(",mergeOn:cbtpOrdIx:");
		        	buffer.append(orderIndex);
		        }
		      }
		    }
      }

      /** Create a new order page for the new order; the open-order limit holds only with verifyMax */
      if (orderIndex == -1 && newOrder(true, verifyMax)) {
      	// If the limit refuses the tab, newOrder has shown its warning and orderIndex stays -1, so
      	// the load is skipped and false is returned.
      	orderIndex = orders.size() - 1;
      	tryMerge = false;
        if (buffer != null) {
        	buffer.append(",noNewTab:noMerge");
        	buffer.append(":ordIx:");
        	buffer.append(orderIndex);
        }
      }
      
      if (orderIndex >= 0) {
      	final OrderPage order = (OrderPage)orders.get(orderIndex);
        // Selecting the target first runs updateSelectedOrder for it, before the file is read.
        setSelectedTab(orderIndex);
        final boolean success = order.load(filename, source, tryMerge);
        if (success) {
        	order.grabFocus();
          // orderSelectFirstLine selects the first row only when the order has rows, since
          // setRowSelectionInterval(0, 0) needs row 0 to exist.
          if (getDrive().getOptions().getBoolean("orderSelectFirstLine") && order.getRowCount() > 0) order.getTable().setRowSelectionInterval(0, 0);
          /** Upload EPOS files straight away if the settings allow it */
          if (uploadable) {
            // An .epo file uploads right after loading when the caller allows it and
            // uploadEPOSFiles is set; loadOrders passes uploadable false and asks about uploading
            // itself.
            if (filename.endsWith(".epo") && getDrive().getSettings().getBoolean("uploadEPOSFiles")) {
              order.upload();
              if (buffer != null) {
	            	buffer.append(",ordUploaded");
	            }
            }
          }
          if (buffer != null) {
          	logger.info(buffer.append(",ordLoaded:result").append(":true").toString());
          }
          return true;
        }
    		if (buffer != null) {
    			buffer.append(",ordNotLoaded");
    		}
        // A failed load closes the target tab unless it was a merge into an existing order, which
        // keeps its tab.
        if (!tryMerge) {
          closeTab(orderIndex);
        }
      }
      
    } catch (final Exception error) {
      // A missing file or any other exception ends here: the message is shown, the error text is
      // logged, and false is returned.
      final String errorMessage = error.getMessage();
      getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, this.getClass().getName(),
        "Error reading '"+filename+"'.\n\n"+errorMessage, "Load Order", error, false
      );
      if (buffer != null) {
    		buffer.append(",error:");
    		buffer.append(errorMessage);
    	}
    }
    
    if (buffer != null) {
  		logger.info(buffer.append(":result:false").toString());
  	}
    return false;
  }
  
  /** Set the displayed name and description of an order tab */
  public final void setTabLabel(final Component tab, final String label, final String descText){
    // The tab must be in this pane; for any other component the index is -1 and setTitleAt throws.
    final int tabIndex = orderTabs.indexOfComponent(tab);
    orderTabs.setTitleAt(tabIndex, label);
    orderTabs.setToolTipTextAt(tabIndex, descText);
  }
  
  public final void selectTab(final Component c) {
    orderTabs.setSelectedComponent(c);
  }
  
  /**
   * Strips folders at both the platform separator and '/', drops a four-character .ord, .cfm or
   * .csv extension, optionally adds " *", and pads with four spaces like addOrderTab's titles.
   * Example: "orders/Week1.ord" with showAsterisk gives "Week1 *    ", while "Week1.epo" keeps its
   * extension.
   */
  public static String displayNameFor(final String filename, final boolean showAsterisk) {
    final String justname = filename.substring(filename.lastIndexOf(System.getProperty("file.separator")) + 1);
    String label = justname.substring(justname.lastIndexOf("/") + 1);
    if (label.endsWith(".ord") || label.endsWith(".cfm") || label.endsWith(".csv")) {
    	label = label.substring(0, label.length() - 4);
    }
    if (showAsterisk) {
    	label = label + " *";
    }
    label = label + "    ";
    return label;    
  }
  
  public final void setSelectedOrderFlag(final boolean state){
    // Nothing happens when no tab is selected.
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      ((OrderPage)orders.get(tabIndex)).setFlag(state);
    }
  }
  
  private void printClicked() {
    // The selected order's flag is cleared before it is printed.
    setSelectedOrderFlag(false);
    printSelectedOrder();
  }

  public final void printSelectedOrder() {
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      final OrderPage tabItem = (OrderPage)orders.get(tabIndex);
      // When offline, the terms window is shown and the network is asked again, so printing
      // happens only if it reports online after that.
      if (!VDrive.getNetwork().isOnline()) {
        getMainWindow().getTermsWindow().show();
      }
      if (VDrive.getNetwork().isOnline()) {
        tabItem.print(0);
      }
    }
  }

  private void uploadClicked() {
    uploadSelectedOrder();
  }
  
  /** Upload the active order */
  public final void uploadSelectedOrder() {
    final int tabIndex = orderTabs.getSelectedIndex();
    if (tabIndex >= 0) {
      final OrderPage tabItem = (OrderPage)orders.get(tabIndex);
      // Uses the same online check as printing; the upload runs only after the user answers Yes to
      // a confirm that names the group's display name.
      if (!VDrive.getNetwork().isOnline()) {
        getMainWindow().getTermsWindow().show();
      }
      if (VDrive.getNetwork().isOnline()) {
        final int answer = getDrive().showConfirm(this,
          "Please do not re-send these items with your addition or you will get them twice!\n\n"+
          "Are you sure you wish to upload this order for account '"+
          tabItem.getProductGroup().getDisplayName()+"'?\n\n"+
          "By placing this order you agree to be bound by our standard Terms and Conditions.",
          "Upload Order?", JOptionPane.YES_NO_OPTION
        );
        if (answer == JOptionPane.YES_OPTION) {
          tabItem.upload();
        }
      }
    }
  }
  
  /** Add a confirmation tab for the given group and return it */
  public final OrderPage addConfirmation(final ProductGroup group, final String orderNumber, final String description,
      final String reference, final int status, final boolean partial, final String dispatchDate) {
    // The limit is not applied, so the tab is always added, titled with the order number; being
    // last, it is fetched by the final tab index.
    addOrderTab(false, false, orderNumber, "");
    final OrderPage item = (OrderPage)orderTabs.getComponentAt(orderTabs.getTabCount() - 1);
    // Marking it not new keeps loadOrder from reusing this tab as a blank target.
    item.setNew(false);
    item.setConfirmation(true, orderNumber, reference, description, status, partial, dispatchDate);
    item.applyGroup(group);
    return item;
  }
  
  /** Save unsaved confirmations, as EPOS files or as confirmation files, and sort the other orders if required */
  public final void saveConfirmations(final boolean epos) {
    // Only confirmations with no file yet are saved. With epos they go to the EPOS path, named by
    // order number with .epc; otherwise they go to the save path, named by reference with .cfm.
    // Slashes become dashes so the name adds no folders: order number AB/12 gives AB-12.epc.
    for (int i = 0; i < orderTabs.getTabCount(); i++) {
      final OrderPage item = (OrderPage)orderTabs.getComponentAt(i);
      if (item.isConfirmation() && item.getFileName().equals("")) {
        if (epos) {
          item.saveAs(getDrive().getSettings().getString("orderEPOSPath") + System.getProperty("file.separator")
            + item.getOrderNumber().replaceAll("/", "-") + ".epc", true);
        } else {
          item.saveAs(getDrive().getSettings().getString("orderSavePath") + System.getProperty("file.separator")
            + item.getReference().replaceAll("/", "-") + ".cfm", true);
        }
      } else if (getDrive().getSettings().getBoolean("orderSortAfterUpload")) {
        // Every other tab, whether an order or an already saved confirmation, is sorted by the
        // listed fields when orderSortAfterUpload is set.
        item.sortBy(getDrive().getSettings().getString("orderSortAfterUploadFields").split(","));
      }
    }
    Logger.getLogger(OrdersTab.class).info("Confirmations Saved");
  }
  
  /** Close every confirmation tab that has not been saved to a file */
  public final void closeUnsavedConfirmations() {
    for (int i = 0; i < orderTabs.getTabCount(); i++) {
      final OrderPage item = (OrderPage)orderTabs.getComponentAt(i);
      if (item.isConfirmation() && item.getFileName().equals("")) {
        item.setModified(false);
        closeTab(i);
        // After a tab is closed the next one moves down into index i, so i is stepped back to
        // visit it.
        i--;
      }
    }
  }
  
  public final void setOrderButtonsVisible(final boolean visible) {
    checkStockButton.setVisible(visible);
    uploadButton.setVisible(visible);
    // The same state is also passed to the main window's own order buttons.
    getMainWindow().setOrderButtonsVisible(visible);
  }
  
  /** Return the tab index of the given order, or -1 if it is not open */
  public final int indexOfTab(final OrderPage item) {
    for (int i = 0; i < orderTabs.getTabCount(); i++) {
      // Compares the order by equals against each tab component in turn.
      if (item.equals(orderTabs.getComponentAt(i))) {
        return i;
      }
    }
    return -1;
  }
  
  private void checkStockClicked() {
    checkStock();
  }

  /** Check the stock of the selected order's lines */
  public final void checkStock() {
    // getSelectedTab is null with no selection or with an index beyond orders, and then nothing is
    // checked.
    if (getSelectedTab() != null) {
      getSelectedTab().checkStock();
    }
  }
  
  private void deleteClicked() {
    deleteOldOrders();
  }

  /** Add the products of the selected order to a shelf label job */
  private void labelsClicked() {
    // Product ids are the indexes in the order's quantity array whose quantity is above 0.
    // Example: quantities {0, 3, 0, 1} give ids 1 and 3. The main window moves to the Labels tab
    // only when saveJob returns true.
    final OrderPage order = getSelectedTab();
    if (order != null) {
      final List productIds = new ArrayList();
      String jobName;
      // The job is named after the order reference, or gets a fixed name when the reference is
      // empty.
      if (order.getReference().length() > 0) {
        jobName = "Order: " + order.getReference();
      } else {
        jobName = "Order Import";
      }
      for (int i = 0; i < order.getQuantities().length; i++) {
        if (order.getQuantities()[i] > 0) {
          productIds.add(Integer.valueOf(i));
        }
      }
      if (getMainWindow().getLabelsWindow().saveJob(jobName, productIds)) {
        getMainWindow().selectTab("Labels");
      }
    }
  }

  public final OrderPage getSelectedTab() {
    // Null when nothing is selected, since getSelectedIndex is then -1.
    return getTab(orderTabs.getSelectedIndex());
  }

  public final OrderPage getTab(final int tabIndex) {
  	// Bounds are checked against orders, so an index with no matching page gives null rather than
  	// an exception.
  	if (tabIndex >= 0 && tabIndex < orders.size()) {
      return (OrderPage)orders.get(tabIndex);
  	} else {
      return null;
    }
  }
  
  public final int getSelectedTabIndex() {
  	return orderTabs.getSelectedIndex();
  }

  private void setSelectedTab( final int tabIndex ) {
  	orderTabs.setSelectedIndex(tabIndex);
  }
  
  /** Call the file chooser window and delete marked files */
  public final void deleteOldOrders(){
    // The chooser lists the matching files found in the save path and starts with an empty
    // right-hand list. The returned names are joined back onto orderSavePath when deleting.
    final String[] markedFiles = getDrive().chooseFiles(
      "Move the order files you wish to delete into the right-hand box.",
      "Delete Old Orders",
      VDrive.directory(
        getDrive().getSettings().getString("orderSavePath")
      ).list(
        new FileType("Brightpaw Order Files (*.ord, *.cfm, *.dat, *.csv)", new String[] {".ord", ".cfm", ".dat", ".csv"}, false)
      ),
      new String[] {},
      "Delete", "Cancel"
    );
    
    if (markedFiles.length > 0) {
      String confirmDelete;
      // Up to five names are listed in full; six or more are reported by count only.
      if (markedFiles.length < 6) {
        confirmDelete = "The following order files will be deleted from your computer:\n";
        for (final String fileName : markedFiles) {
          confirmDelete += fileName + "\n";
        }
      } else {
        confirmDelete = markedFiles.length+" order files will be deleted from your computer.\n";
      }
      confirmDelete += "\nAre you sure you want to delete these orders?";
      
      if (getDrive().showConfirm(this, confirmDelete, "Delete Orders?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        int numberDeleted = 0;
        for (final String fileName : markedFiles) {
          // Each file is deleted on its own and only successes are counted, so one failure does
          // not stop the rest.
          if (getDrive().deleteFile(getDrive().getSettings().getString("orderSavePath") + System.getProperty("file.separator") + fileName)) {
            numberDeleted++;
          }
        }

        String deleteMessage;

        if (numberDeleted == 1) {
          deleteMessage = "1 order file deleted.";
        } else {
          deleteMessage = numberDeleted + " order files deleted.";
        }
        
        // Example: 8 marked and 6 deleted gives "6 order files deleted." followed by "2 order
        // files could not be deleted at this time." and the restart hint.
        if (numberDeleted < markedFiles.length) {
          if (markedFiles.length - numberDeleted == 1) {
            deleteMessage += "\n\n1 order file";
          } else {
            deleteMessage += "\n\n" + (markedFiles.length - numberDeleted) +" order files";
          }
          deleteMessage += " could not be deleted at this time.\n\nFiles which cannot be deleted are most likely still locked by the " +
          VDrive.PROGRAM_NAME + " and can be deleted after restarting the program."; 
        }
        
        getDrive().showMessage(this, deleteMessage, "Delete Orders");
      }
    }    
  }
  
  
  public final List getSavableOrderPaths(){
    final List savableOrderPaths = new ArrayList();
    // Collects file names in tab order, leaving out unsaved orders and orders opened from .epo or
    // .epc files.
    for (int i = 0; i < orderTabs.getTabCount(); i++){
      final OrderPage orderTab = (OrderPage)orderTabs.getComponentAt(i);
      if (!orderTab.getFileName().equals("") && !orderTab.getFileName().endsWith(".epo") && !orderTab.getFileName().endsWith(".epc") ) {
        savableOrderPaths.add(orderTab.getFileName());
      }
    }    
    return savableOrderPaths;    
  }
    
  
  
  /** Return the order with the given filename else return null */
  private OrderPage findTab(final String filename) {
    // Matches regardless of case, so A.ORD and a.ord count as the same order; the first match
    // wins.
    for (final Iterator i = orders.iterator(); i.hasNext();) {
      final OrderPage item = (OrderPage)i.next();
      if (filename.toLowerCase().equals(item.getFileName().toLowerCase())) {
        return item;
      }
    }
    return null;
  }
  
  
  /** Load a set of order files in the given mode (0 Normal, 1 Temp, 2 EPOS) */
  public final void loadOrders(String path, final String[] files, final int mode) {
    // Mode 0 loads each name as given and skips EPOS files. Mode 1 prefixes the path and passes
    // the same full path as the source. Mode 2 prefixes the path only. In every mode, names
    // already open are skipped and no limit is applied.
    final StringBuilder buffer = VDrive.logBuilder(Level.INFO);
    if (files.length > 0) {
  		if (buffer != null) {
  			buffer.append("OrdersTab.loadOrders(path:'");
  			buffer.append(path);
  			buffer.append("',mode:");
  			buffer.append(modeName(mode));
  			buffer.append(",files:");
  			buffer.append(Arrays.toString(files));
  			buffer.append(')');
  		}
      
      if (mode == 2) {
        // EPOS mode runs only when exactly one order is open and it is new, and it switches the
        // main window to the Orders tab.
        if (orders.size() != 1 || !getTab(0).isNew()) {
        	if (buffer != null) {
        		logger.info(buffer.append(",size!=1|noNewOrder:return").toString());
        	}
          return;
        }
        getMainWindow().selectTab("Orders");
      }
      // A separator is added once so path + name forms a full path. Example: "/in" and "a.epo"
      // give "/in/a.epo" where the separator is '/'. An empty path stays empty.
      if (!path.equals("") && !path.endsWith(System.getProperty("file.separator"))) {
      	path += System.getProperty("file.separator");
      }
      
      for (final String name : files ) {
        // && binds tighter than ||, so this reads: the name is not open yet, and either the mode
        // is not 0 or the name does not end in .epo or .epc.
        if (findTab(name) == null && (mode != 0 || !name.endsWith(".epo") && !name.endsWith(".epc"))) {
          switch(mode) {
            case 0:
              loadOrder(name, "", false, false, false);
              break;
            case 1:
              loadOrder(path + name, path + name, false, false, false);
              break;
            case 2:
              loadOrder(path + name, "", false, false, false);
              break;
            default:
              break;
          }
        }
      }
    }

    // EPOS mode then selects the first tab and, with uploadEPOSFiles set, offers to upload all
    // open orders, counted by orders.size().
    if (mode == 2) {
      setSelectedTab(0);
      /** Only upload if the acount is set to upload EPOS files. */
      if (getDrive().getSettings().getBoolean("uploadEPOSFiles")) {
      	if (buffer != null) {
      		buffer.append(",optUploadEPOS");
      	}
      	int answer;
        if (orders.size() == 1) {
          answer = getDrive().showConfirm(
            this,
            "1 EPOS order file has been loaded, do you wish to upload this order now?\n\n"+
            "By placing this order you agree to be bound by our standard Terms and Conditions.",
            "Upload Order?", JOptionPane.YES_NO_OPTION
          );
        } else {
          answer = getDrive().showConfirm(
            this,
            orders.size()+" EPOS order files have been loaded, do you wish to upload these orders now?\n\n"+
            "By placing this order you agree to be bound by our standard Terms and Conditions.",
            "Upload Order?", JOptionPane.YES_NO_OPTION
          );
        }
        if (answer == JOptionPane.YES_OPTION) {
          if (buffer != null) {
      			buffer.append(",askUploadYes");
      		}
          // The uploader gets a copy of the list, so tabs opened or closed later do not change
          // what it holds. Every order must pass isValidForUpload before any upload starts, and a
          // single failure returns without uploading.
          final List newOrders = new ArrayList(orders);
          for (int i = 0; i < newOrders.size(); i++) {
            final OrderPage order = (OrderPage)newOrders.get(i);
            if (!order.isValidForUpload()) {
            	/** Stop if any order fails the pre-upload check */
            	if (buffer != null) {
                logger.info(buffer.append(",failPreUpChk:return").toString());
              }
            	return;
            }
          }

          OrderUpload orderUploader;
          // Only the status texts differ between one order and several.
          if (orders.size() == 1) {
            orderUploader = new OrderUpload(getDrive(), getMainWindow(), "Order Upload", "Connecting to server...", "Uploading Order...", "Downloading Confirmation...");
          } else {
            orderUploader = new OrderUpload(getDrive(), getMainWindow(), "Order Upload", "Connecting to server...", "Uploading Orders...", "Downloading Confirmations...");
          }
          orderUploader.setUploadedOrders(newOrders);
          orderUploader.setUploader(this);
          orderUploader.startUpload();
          if (buffer != null) {
        		buffer.append(",ordersUploaded");
        	}
        }
      }
    }
    
  	if (buffer != null) {
  		logger.info(buffer.append(",return").toString());
  	}
  }
  
  /**
   * Writes flags compactly in the log line: true as '1', false as '0'.
   */
  private static char toFlagChar(boolean flag) {
  	return flag ? '1' : '0';
  }
  
  /**
   * Names a mode for the log. An out-of-range mode such as 3 or -1 is logged as an error and named
   * "Bad Mode: 3" or "Bad Mode: -1" instead of throwing.
   */
  private static String modeName(final int mode) {
  	try {
	    return modeNames[mode];
	  } catch (final IndexOutOfBoundsException e) {
	  	final String name = "Bad Mode: "+mode; 
	  	logger.error(name, e);
	  	return name;
	  }
  }

  /**
   * Indexed by the mode numbers loadOrders uses: 0, 1 and 2.
   */
  private static final String[] modeNames = { "Normal", "Temp", "EPOS" };
}
