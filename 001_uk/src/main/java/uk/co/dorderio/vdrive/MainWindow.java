/*
 * Main application frame that builds the menu bar and a tab pane, creates each tab panel and
 * dialog on first use, and keeps one instance of each in the shared windows list. loadSession is
 * the first call the frame needs after construction: it applies online mode, then the user's
 * permissions, which rebuild the tabs, then layout, settings, theme and rep mode, and finally
 * loads saved, previous and EPOS orders. Changing the selected tab, directly or through the View
 * radio items, reaches refreshTab, which makes the File menu match that tab. The static
 * ...ActionPerformed methods hold each menu command's logic, with the frame passed in. exit saves
 * window geometry, open orders and prices, closes the databases and ends the JVM.
 */
package uk.co.dorderio.vdrive;

import com.apple.eawt.Application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.media.Controller;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DebugGraphics;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.core.UserRecord;
import core.AppContext;
import core.AppFrame;
import core.Closable;
import core.HelpWindow;
import core.Refreshable;
import core.SessionWindow;
import core.Widget;
import ui.ContextMenu;
import backorder.BackOrdersTab;
import app.ralviria.ShelfLabelsPanel;
import app.update.AppLauncher;
import app.update.RollbackManager;
import app.update.UpdateManager;
import uk.co.dorderio.vdrive.events.StateEvent;
import logging.ErrorLogger;
import conversion.ConversionTool;
import persistence.SessionFactoryHolder;

public class MainWindow extends AppFrame
{
  /**
   * Raw list of every panel and dialog the getters have created. findWindow scans it by class, so
   * each getter keeps at most one instance per class. applySettings, applyLayout, applyTheme,
   * setOnlineMode, setRepMode and canClose all walk it in insertion order.
   */
  List windows = new ArrayList();
  /**
   * True while the frame is undecorated and maximised by fullScreenItemActionPerformed. While it
   * is set, exit leaves the saved bounds and state alone, so the values stored on entering full
   * screen survive.
   */
  boolean fullScreen;
  /**
   * Shown at the mouse position by showPopup, and only when the mouse event is the platform's
   * popup trigger.
   */
  private ContextMenu popupMenu;
  private JCheckBoxMenuItem barcodeTabItem;
  /**
   * Package-private so that the static viewHiddenItemActionPerformed can keep its check mark in
   * step with the products panel's show-hidden state.
   */
  JCheckBoxMenuItem viewHiddenItem;
  /**
   * Package-private; its check mark is set from the fullScreen flag after every toggle.
   */
  JCheckBoxMenuItem fullScreenItem;
  private JCheckBoxMenuItem labelsTabItem;
  private JCheckBoxMenuItem offersTabItem;
  private JCheckBoxMenuItem ordersTabItem;
  private JCheckBoxMenuItem backOrdersTabItem;
  private JCheckBoxMenuItem productsTabItem;
  private JCheckBoxMenuItem videosTabItem;
  private JCheckBoxMenuItem welcomeTabItem;
  /**
   * Shows "Rep Mode" or nothing. It sits in statusPanel, which is attached to the menu bar only in
   * the non-Mac layout.
   */
  private JLabel statusLabel;
  private JMenu fileMenu;
  private JMenu helpMenu;
  private JMenuItem aboutItem;
  private JMenuItem manageAccountsItem;
  private JMenuItem changePasswordItem;
  private JMenuItem checkStockItem;
  private JMenuItem closeItem;
  private JMenuItem conversionToolItem;
  private JMenuItem deleteOldOrdersItem;
  private JMenuItem exitItem;
  private JMenuItem exportItem;
  private JMenuItem customerFeedbackItem;
  private JMenuItem contentsItem;
  private JMenuItem eposItem;
  private JMenuItem windowItem;
  private JMenuItem licenceItem;
  private JMenuItem loginItem;
  private JMenuItem logoutItem;
  private JMenuItem newItem;
  private JMenuItem openItem;
  private JMenuItem optionsItem;
  private JMenuItem printItem;
  private JMenuItem printCustomerItem;
  private JMenuItem registerItem;
  private JMenuItem saveItem;
  private JMenuItem saveAsItem;
  private JMenuItem selectAccountItem;
  private JMenuItem termsItem;
  private JMenuItem updateNowItem;
  private JMenuItem updateProgramItem;
  private JMenuItem rollforwardItem;
  private JMenuItem uploadItem;
  private JMenuItem manageUsersItem;
  private JMenuItem websiteItem;
  private JMenuItem remoteHelpItem;
  private JMenu toolsMenu;
  private JMenu updateMenu;
  private JMenu viewMenu;
  private JPanel statusPanel;
  private JSeparator printSeparator;
  private JSeparator loginSeparator;
  private JSeparator exitSeparator;
  private JSeparator websiteSeparator;
  private JSeparator registerSeparator;
  private JSeparator changePasswordSeparator;
  private JSeparator exportSeparator;
  private JSeparator optionsSeparator;
  private JSeparator viewSeparator;
  /**
   * Holds the View menu's tab check-box items, so selecting one clears the others. refreshTab
   * selects the item that matches the current tab.
   */
  private ButtonGroup tabGroup;
  private JMenuBar menuBar;
  private JPanel mainPanel;
  /**
   * Package-private; its tab titles are the keys that indexOfTab, refreshTab and every tab-gated
   * handler compare by exact text.
   */
  JTabbedPane tabbedPane;

  public MainWindow(VDrive drive)
  {
    super(drive);
    // tabGroup and menuBar must exist before initComponents runs, because it adds the tab items to
    // the group and the menus to the bar.
    this.tabGroup = new ButtonGroup();
    this.mainPanel = new JPanel();
    this.tabbedPane = new JTabbedPane();
    this.menuBar = new JMenuBar();
    // The frame never closes on its own. formWindowClosing runs exit(true), which returns without
    // closing when canClose refuses.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // The frame icon comes from the system archive; the third loadIcon argument is passed as
    // false, as it is for the tab icons.
    setIconImage(((VDrive)getContext()).loadIcon("data/system/system.vit", "icon-32.png", false).getImage());

    // Resize, focus and close events go to small listener objects that are given this frame.
    addComponentListener(new MainWindowResizeListener(this));
    addWindowFocusListener(new WindowFocusHandler(this));
    addWindowListener(new MainWindowCloseHandler(this));
    this.mainPanel.setDebugGraphicsOptions(DebugGraphics.NONE_OPTION);
    this.mainPanel.setLayout(new BorderLayout());

    this.tabbedPane.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 3));
    this.tabbedPane.setFocusable(false);
    // Every change of selected tab is routed to a handler holding this frame;
    // tabbedPaneStateChanged shows the path to refreshTab.
    this.tabbedPane.addChangeListener(new TabChangeHandler(this));

    this.mainPanel.add(this.tabbedPane, BorderLayout.CENTER);

    getContentPane().add(this.mainPanel, BorderLayout.CENTER);
    setJMenuBar(this.menuBar);
    // pack runs before the menus are filled. Its size does not last, because setBounds below
    // replaces it with the saved bounds.
    pack();
    initComponents();
    // initComponents adds this item to Help before the platform branch, so it is hidden here on
    // both layouts.
    this.customerFeedbackItem.setVisible(false);

    setTitle("Northwind Wholesale " + VDrive.VERSION + " - " + VDrive.getEdition());

    // The four saved integers are the same keys that exit and fullScreenItemActionPerformed write,
    // so the frame reopens where it was last left in normal mode.
    setBounds(((VDrive)getContext()).getSettings().getInt("mainWindowLeft"), ((VDrive)getContext()).getSettings().getInt("mainWindowTop"), ((VDrive)getContext()).getSettings().getInt("mainWindowWidth"), ((VDrive)getContext()).getSettings().getInt("mainWindowHeight"));

    // The extended state is applied after the bounds, so a saved maximised state takes effect over
    // the restored normal rectangle.
    setExtendedState(((VDrive)getContext()).getSettings().getInt("mainWindowState"));

    // The ErrorLogger is built with this frame and a log-file appender and is not kept in a field.
    new ErrorLogger(this, new LogFileAppender(this));
  }

  /**
   * Builds every menu item, then attaches them in a platform-specific layout. Items are created
   * even when they are never attached, because applyTheme, updateForUser and refreshTab touch
   * all of them unconditionally.
   */
  private void initComponents()
  {
    // Every component is created before any is configured or attached, so the platform branches
    // below only decide placement.
    this.popupMenu = new ContextMenu();
    this.fileMenu = new JMenu();
    this.viewMenu = new JMenu();
    this.toolsMenu = new JMenu();
    this.updateMenu = new JMenu();
    this.helpMenu = new JMenu();
    this.newItem = new JMenuItem();
    this.openItem = new JMenuItem();
    this.saveItem = new JMenuItem();
    this.saveAsItem = new JMenuItem();
    this.closeItem = new JMenuItem();
    this.printItem = new JMenuItem();
    this.printCustomerItem = new JMenuItem();
    this.checkStockItem = new JMenuItem();
    this.uploadItem = new JMenuItem();
    this.deleteOldOrdersItem = new JMenuItem();
    this.loginItem = new JMenuItem();
    this.logoutItem = new JMenuItem();
    this.exitItem = new JMenuItem();
    this.welcomeTabItem = new JCheckBoxMenuItem();
    this.productsTabItem = new JCheckBoxMenuItem();
    this.offersTabItem = new JCheckBoxMenuItem();
    this.ordersTabItem = new JCheckBoxMenuItem();
    this.backOrdersTabItem = new JCheckBoxMenuItem();
    this.videosTabItem = new JCheckBoxMenuItem();
    this.viewHiddenItem = new JCheckBoxMenuItem();
    this.fullScreenItem = new JCheckBoxMenuItem();
    this.barcodeTabItem = new JCheckBoxMenuItem();
    this.labelsTabItem = new JCheckBoxMenuItem();
    this.conversionToolItem = new JMenuItem();
    this.changePasswordItem = new JMenuItem();
    this.selectAccountItem = new JMenuItem();
    this.manageAccountsItem = new JMenuItem();
    this.updateNowItem = new JMenuItem();
    this.updateProgramItem = new JMenuItem();
    this.rollforwardItem = new JMenuItem();
    this.manageUsersItem = new JMenuItem();
    this.exportItem = new JMenuItem();
    this.optionsItem = new JMenuItem();
    this.contentsItem = new JMenuItem();
    this.windowItem = new JMenuItem();
    this.eposItem = new JMenuItem();
    this.customerFeedbackItem = new JMenuItem();
    this.websiteItem = new JMenuItem();
    this.remoteHelpItem = new JMenuItem();
    this.registerItem = new JMenuItem();
    this.licenceItem = new JMenuItem();
    this.termsItem = new JMenuItem();
    this.aboutItem = new JMenuItem();
    this.printSeparator = new JSeparator();
    this.loginSeparator = new JSeparator();
    this.exitSeparator = new JSeparator();
    this.changePasswordSeparator = new JSeparator();
    this.exportSeparator = new JSeparator();
    this.optionsSeparator = new JSeparator();
    this.websiteSeparator = new JSeparator();
    this.registerSeparator = new JSeparator();
    this.viewSeparator = new JSeparator();

    // Each File item gets a mnemonic, a label and a listener object holding this frame. The
    // handlers behind Save, Close, Print and similar items check the selected tab title
    // themselves.
    this.fileMenu.setMnemonic('f');
    this.fileMenu.setText("File");
    this.newItem.setMnemonic('n');
    this.newItem.setText("New");
    this.newItem.addActionListener(new NewOrderAction(this));
    this.openItem.setMnemonic('o');
    this.openItem.setText("Open...");
    this.openItem.addActionListener(new OpenOrderAction(this));
    this.saveItem.setMnemonic('s');
    this.saveItem.setText("Save");
    this.saveItem.addActionListener(new SaveOrderAction(this));
    this.saveAsItem.setMnemonic('a');
    this.saveAsItem.setText("Save As...");
    this.saveAsItem.addActionListener(new SaveOrderAsAction(this));
    this.closeItem.setMnemonic('c');
    this.closeItem.setText("Close");
    this.closeItem.addActionListener(new CloseOrderAction(this));
    this.printItem.setMnemonic('p');
    this.printItem.setText("Print...");
    this.printItem.addActionListener(new PrintAction(this));
    this.printCustomerItem.setMnemonic('c');
    this.printCustomerItem.setText("Print for Customer...");
    this.printCustomerItem.addActionListener(new PrintForCustomerAction(this));
    this.checkStockItem.setMnemonic('h');
    this.checkStockItem.setText("Check Stock for Order...");
    this.checkStockItem.addActionListener(new CheckStockAction(this));
    this.uploadItem.setMnemonic('u');
    this.uploadItem.setText("Upload/Send Order...");
    this.uploadItem.addActionListener(new UploadOrderAction(this));
    this.deleteOldOrdersItem.setMnemonic('d');
    this.deleteOldOrdersItem.setText("Delete Old Orders...");
    this.deleteOldOrdersItem.addActionListener(new DeleteOldOrdersAction(this));
    this.loginItem.setMnemonic('l');
    this.loginItem.setText("Login...");
    this.loginItem.addActionListener(new LoginAction(this));
    // loginItem and logoutItem share the mnemonic 'l'. updateForUser only ever shows one of them,
    // so the two do not clash in practice.
    this.logoutItem.setMnemonic('l');
    this.logoutItem.setText("Log Out");
    this.logoutItem.addActionListener(new LogoutAction(this));
    this.exitItem.setMnemonic('x');
    this.exitItem.setText("Exit");
    this.exitItem.addActionListener(new ExitAction(this));

    this.viewMenu.setMnemonic('v');
    this.viewMenu.setText("View");
    // Adding each tab item to tabGroup before configuring it makes the View tab items mutually
    // exclusive, like radio buttons.
    this.tabGroup.add(this.welcomeTabItem);
    this.welcomeTabItem.setMnemonic('w');
    this.welcomeTabItem.setText("Welcome Tab");
    this.welcomeTabItem.addActionListener(new WelcomeTabAction(this));
    this.tabGroup.add(this.productsTabItem);
    this.productsTabItem.setMnemonic('p');
    this.productsTabItem.setText("Products Tab");
    this.productsTabItem.addActionListener(new ProductsTabAction(this));
    this.tabGroup.add(this.offersTabItem);
    this.offersTabItem.setMnemonic('f');
    this.offersTabItem.setText("Offers Tab");
    this.offersTabItem.addActionListener(new OffersTabAction(this));
    this.tabGroup.add(this.ordersTabItem);
    this.ordersTabItem.setMnemonic('o');
    this.ordersTabItem.setText("Orders Tab");
    this.ordersTabItem.addActionListener(new OrdersTabAction(this));
    this.tabGroup.add(this.backOrdersTabItem);
    this.backOrdersTabItem.setMnemonic('a');
    this.backOrdersTabItem.setText("Back Orders Tab");
    this.backOrdersTabItem.addActionListener(new BackOrdersTabAction(this));
    this.tabGroup.add(this.barcodeTabItem);
    this.barcodeTabItem.setMnemonic('b');
    this.barcodeTabItem.setText("Barcode Entry Tab");
    this.barcodeTabItem.addActionListener(new BarcodeTabAction(this));
    this.tabGroup.add(this.labelsTabItem);
    this.labelsTabItem.setMnemonic('l');
    this.labelsTabItem.setText("Labels Tab");
    this.labelsTabItem.addActionListener(new LabelsTabAction(this));
    this.tabGroup.add(this.videosTabItem);
    this.videosTabItem.setMnemonic('v');
    this.videosTabItem.setText("Videos Tab");
    this.videosTabItem.addActionListener(new VideosTabAction(this));
    // viewHiddenItem and fullScreenItem stay out of tabGroup; they are independent toggles whose
    // checked state the handlers set by hand.
    this.viewHiddenItem.setText("View Hidden Products");
    this.viewHiddenItem.addActionListener(new ViewHiddenAction(this));
    this.fullScreenItem.setText("View in Full Screen");
    this.fullScreenItem.addActionListener(new FullScreenAction(this));

    this.toolsMenu.setMnemonic('t');
    this.toolsMenu.setText("Tools");
    this.conversionToolItem.setMnemonic('t');
    this.conversionToolItem.setText("Conversion Tool...");
    this.conversionToolItem.addActionListener(new ConversionToolAction(this));
    this.changePasswordItem.setMnemonic('c');
    this.changePasswordItem.setText("Change Password...");
    this.changePasswordItem.addActionListener(new ChangePasswordAction(this));
    this.selectAccountItem.setMnemonic('a');
    this.selectAccountItem.setText("Select Account...");
    this.selectAccountItem.addActionListener(new SelectAccountAction(this));
    this.manageAccountsItem.setMnemonic('m');
    this.manageAccountsItem.setText("Manage Accounts...");
    this.manageAccountsItem.addActionListener(new ManageAccountsAction(this));
    this.manageUsersItem.setMnemonic('u');
    this.manageUsersItem.setText("Manage Users...");
    this.manageUsersItem.addActionListener(new ManageUsersAction(this));
    this.exportItem.setMnemonic('x');
    this.exportItem.setText("Export...");
    this.exportItem.addActionListener(new ExportAction(this));
    this.optionsItem.setMnemonic('o');
    this.optionsItem.setText("Options...");
    this.optionsItem.addActionListener(new OptionsAction(this));

    // Update items get text and listeners only when updates are both supported and enabled.
    // Otherwise they stay blank, and the same test below keeps them off the menu bar.
    if ((VDrive.updatesSupported && VDrive.updatesEnabled)) {
      this.updateMenu.setMnemonic('u');
      this.updateMenu.setText("Update");
      this.updateNowItem.setMnemonic('u');
      this.updateNowItem.setText("Update Now...");
      this.updateNowItem.addActionListener(new UpdateNowAction(this));
      this.updateProgramItem.setMnemonic('p');
      this.updateProgramItem.setText("Update Program...");
      this.updateProgramItem.addActionListener(new UpdateProgramAction(this));
      if (VDrive.rollbackEnabled) {
        this.rollforwardItem.setMnemonic('r');
        // The label depends on RollbackManager.isRollbackEnabled, while the item's visibility is
        // set later from isRollingBack, a separate call.
        this.rollforwardItem.setText(RollbackManager.isRollbackEnabled() ? "Rollforward to New Period..." : "Rollback to Current Period...");
        this.rollforwardItem.addActionListener(new RollforwardAction(this));
      }
    }

    this.helpMenu.setMnemonic('h');
    this.helpMenu.setText("Help");
    this.contentsItem.setMnemonic('c');
    this.contentsItem.setText("Contents...");
    this.contentsItem.addActionListener(new HelpContentsAction(this));
    this.windowItem.setMnemonic('w');
    this.windowItem.setText("Window...");
    this.windowItem.addActionListener(new HelpWindowAction(this));
    this.eposItem.setText("EPOS Systems...");
    this.eposItem.setToolTipText("View A List of EPOS Systems");
    this.eposItem.addActionListener(new EposAction(this));
    this.customerFeedbackItem.setMnemonic('f');
    this.customerFeedbackItem.setText("Customer Feedback...");
    // Added here before the platform branch, so on both layouts this item is the first entry in
    // Help, though the constructor hides it.
    this.helpMenu.add(this.customerFeedbackItem);
    this.websiteItem.setMnemonic('v');
    this.websiteItem.setText("Northwind Wholesale Website");
    this.websiteItem.addActionListener(new WebsiteAction(this));
    this.remoteHelpItem.setMnemonic('r');
    this.remoteHelpItem.setText("Remote Help");
    this.remoteHelpItem.addActionListener(new RemoteHelpAction(this));
    this.registerItem.setMnemonic('r');
    this.registerItem.setText("Register/Activate...");
    this.registerItem.addActionListener(new RegisterAction(this));
    this.termsItem.setText("Terms of Trade...");
    this.termsItem.addActionListener(new TermsAction(this));
    this.licenceItem.setText("Licence Agreement...");
    this.licenceItem.addActionListener(new LicenceAction(this));
    this.aboutItem.setMnemonic('a');
    this.aboutItem.setText("About...");
    this.aboutItem.addActionListener(new AboutAction(this));

    // The status panel is built for both layouts but is attached only in the non-Mac branch, at
    // the far right of the menu bar.
    this.statusPanel = new JPanel();
    this.statusPanel.setLayout(new BorderLayout());
    this.statusLabel = new JLabel();
    this.statusLabel.setBorder(new EmptyBorder(new Insets(3, 3, 3, 3)));
    this.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.statusLabel.setName("Highlight");
    this.statusPanel.add(this.statusLabel, BorderLayout.CENTER);

    // The layout is chosen by the os.name prefix "Mac". Any other value, Windows or Linux, takes
    // the else branch with separators and Exit.
    if (System.getProperty("os.name").startsWith("Mac")) {
      // The Mac File menu has no separators and no Exit item; quitting goes through the
      // QuitHandler registered below.
      this.fileMenu.add(this.newItem);
      this.fileMenu.add(this.openItem);
      this.fileMenu.add(this.saveItem);
      this.fileMenu.add(this.saveAsItem);
      this.fileMenu.add(this.closeItem);
      this.fileMenu.add(this.printItem);
      this.fileMenu.add(this.printCustomerItem);
      this.fileMenu.add(this.checkStockItem);
      this.fileMenu.add(this.uploadItem);
      this.fileMenu.add(this.deleteOldOrdersItem);
      this.fileMenu.add(this.loginItem);
      this.fileMenu.add(this.logoutItem);
      this.menuBar.add(this.fileMenu);

      this.viewMenu.add(this.welcomeTabItem);
      this.viewMenu.add(this.productsTabItem);
      this.viewMenu.add(this.offersTabItem);
      this.viewMenu.add(this.ordersTabItem);
      this.viewMenu.add(this.backOrdersTabItem);
      this.viewMenu.add(this.barcodeTabItem);
      this.viewMenu.add(this.videosTabItem);
      this.viewMenu.add(this.labelsTabItem);
      this.viewMenu.add(this.viewHiddenItem);
      this.viewMenu.add(this.fullScreenItem);
      this.menuBar.add(this.viewMenu);

      // The Mac Tools menu omits Options; PreferencesHandler below is registered for the
      // application menu's Preferences entry.
      this.toolsMenu.add(this.conversionToolItem);
      this.toolsMenu.add(this.changePasswordItem);
      this.toolsMenu.add(this.selectAccountItem);
      this.toolsMenu.add(this.manageAccountsItem);
      this.toolsMenu.add(this.manageUsersItem);
      this.toolsMenu.add(this.exportItem);
      this.menuBar.add(this.toolsMenu);

      if ((VDrive.updatesSupported && VDrive.updatesEnabled)) {
        this.menuBar.add(this.updateMenu);
        this.updateMenu.add(this.updateNowItem);
        this.updateMenu.add(this.updateProgramItem);
        this.updateMenu.add(this.rollforwardItem);
      }
      // Visibility is set even when the update menu was not attached, because
      // refreshRollforwardItem and applyTheme touch this item either way.
      this.rollforwardItem.setVisible(RollbackManager.isRollingBack());

      // The Mac Help menu omits Remote Help, Licence, Terms and About; About is reached through
      // AboutHandler instead.
      this.helpMenu.add(this.contentsItem);
      this.helpMenu.add(this.windowItem);
      this.helpMenu.add(this.eposItem);
      this.helpMenu.add(this.websiteSeparator);
      this.helpMenu.add(this.websiteItem);
      this.helpMenu.add(this.registerItem);
      this.menuBar.add(this.helpMenu);

      // On Mac OS the application menu provides About, Preferences and Quit
      Application application = new Application();
      // These handlers are registered on the eawt Application object created just above, one each
      // for About, Quit and Preferences.
      application.addApplicationListener(new AboutHandler(this));
      application.addApplicationListener(new QuitHandler(this));
      // The Preferences entry in the application menu stays disabled unless it is switched on
      // here.
      application.setEnabledPreferencesMenu(true);
      application.addApplicationListener(new PreferencesHandler(this));
    } else {
      // The non-Mac layout uses the same items as the Mac one but adds separators between groups
      // and ends File with Exit.
      this.fileMenu.add(this.newItem);
      this.fileMenu.add(this.openItem);
      this.fileMenu.add(this.saveItem);
      this.fileMenu.add(this.saveAsItem);
      this.fileMenu.add(this.closeItem);
      this.fileMenu.add(this.printSeparator);
      this.fileMenu.add(this.printItem);
      this.fileMenu.add(this.printCustomerItem);
      this.fileMenu.add(this.checkStockItem);
      this.fileMenu.add(this.uploadItem);
      this.fileMenu.add(this.deleteOldOrdersItem);
      // updateForUser and refreshTab later toggle loginSeparator's visibility, so it works as the
      // divider after the print and order group.
      this.fileMenu.add(this.loginSeparator);
      this.fileMenu.add(this.loginItem);
      this.fileMenu.add(this.logoutItem);
      this.fileMenu.add(this.exitSeparator);
      this.fileMenu.add(this.exitItem);
      this.menuBar.add(this.fileMenu);

      this.viewMenu.add(this.welcomeTabItem);
      this.viewMenu.add(this.productsTabItem);
      this.viewMenu.add(this.offersTabItem);
      this.viewMenu.add(this.ordersTabItem);
      this.viewMenu.add(this.backOrdersTabItem);
      this.viewMenu.add(this.barcodeTabItem);
      this.viewMenu.add(this.videosTabItem);
      this.viewMenu.add(this.labelsTabItem);
      this.viewMenu.add(this.viewSeparator);
      this.viewMenu.add(this.viewHiddenItem);
      this.viewMenu.add(this.fullScreenItem);
      this.menuBar.add(this.viewMenu);

      this.toolsMenu.add(this.conversionToolItem);
      this.toolsMenu.add(this.changePasswordSeparator);
      this.toolsMenu.add(this.changePasswordItem);
      this.toolsMenu.add(this.selectAccountItem);
      this.toolsMenu.add(this.manageAccountsItem);
      this.toolsMenu.add(this.manageUsersItem);
      this.toolsMenu.add(this.exportSeparator);
      this.toolsMenu.add(this.exportItem);
      this.toolsMenu.add(this.optionsSeparator);
      this.toolsMenu.add(this.optionsItem);
      this.menuBar.add(this.toolsMenu);

      if ((VDrive.updatesSupported && VDrive.updatesEnabled)) {
        this.menuBar.add(this.updateMenu);
        this.updateMenu.add(this.updateNowItem);
        this.updateMenu.add(this.updateProgramItem);
        this.updateMenu.add(this.rollforwardItem);
      }
      this.rollforwardItem.setVisible(RollbackManager.isRollingBack());

      this.helpMenu.add(this.contentsItem);
      this.helpMenu.add(this.windowItem);
      this.helpMenu.add(this.eposItem);
      this.helpMenu.add(this.websiteSeparator);
      this.helpMenu.add(this.websiteItem);
      // Remote Help is attached only when RemoteHelpLauncher reports Windows. Elsewhere the item
      // exists but has no menu.
      if (RemoteHelpLauncher.isWindows()) {
        this.helpMenu.add(this.remoteHelpItem);
      }
      this.helpMenu.add(this.registerSeparator);
      this.helpMenu.add(this.registerItem);
      this.helpMenu.add(this.licenceItem);
      this.helpMenu.add(this.termsItem);
      this.helpMenu.add(this.aboutItem);
      this.menuBar.add(this.helpMenu);
      // A separator and then the status panel end the menu bar, so the "Rep Mode" label appears at
      // its right end.
      this.menuBar.add(new JSeparator());
      this.menuBar.add(this.statusPanel);
    }
  }

  /**
   * The order matters here. setOnlineMode sets registerItem visibility, and updateForUser then
   * overrides it, so the account rules win. The window is registered with the context before the
   * theme is applied.
   */
  public final void loadSession(boolean onlineMode, UserPermissions permissions, ProductGroup settings, VDriveOptions options, boolean repMode)
  {
    setOnlineMode(onlineMode);
    updateForUser(permissions);
    // updateForUser has already called the getters for the tabs it added, so applyLayout and
    // applySettings reach at least the products and videos panels.
    applyLayout(options);
    applySettings(settings);
    ((VDrive)getContext()).addWindow(this);
    applyTheme(options);
    setRepMode(repMode);

    // getOrdersWindow creates the orders panel even for users who cannot see the Orders tab,
    // because the loading steps below need it.
    OrdersTab ordersWindow = getOrdersWindow();

    // Order files in the temp folder that pass TempOrderFileFilter are loaded first. The third
    // argument differs between the three loadOrders calls here.
    ordersWindow.loadOrders("data/system/temp", VDrive.directory("data/system/temp").list(new TempOrderFileFilter(ordersWindow)), 1);

    if (ordersWindow.getDrive().getUserOptions().getBoolean("orderLoadPreviousOrders")) {
      // ordersOpen holds the comma-joined paths that exit saved. For example "a,b" splits into two
      // paths, which are loaded with an empty base folder.
      ordersWindow.loadOrders("", ordersWindow.getDrive().getSettings().getString("ordersOpen").split(","), 0);
    }

    // If none of the loads above produced an order, a blank one is created, so the orders panel
    // starts the EPOS step below with at least one order.
    if (ordersWindow.getOrders().isEmpty())
      ordersWindow.newOrder(false, true);
    // EPOS orders waiting in the EPOS folder are loaded into the blank order, when the options ask for it.
    if (ordersWindow.getDrive().getSettings().getBoolean("openEPOSFiles")) ordersWindow.loadOrders(ordersWindow.getDrive().getSettings().getString("orderEPOSPath"), VDrive.directory(ordersWindow.getDrive().getSettings().getString("orderEPOSPath")).list(new EpoFileFilter(ordersWindow.getDrive())), 2);
  }

  /**
   * Forwards the product settings to every window of a type that takes them. The checks run in
   * this order, so a BaseTab always takes the first branch. OfferListView also receives its
   * drive's user options, and windows of other types are skipped.
   */
  public final void applySettings(ProductGroup settings)
  {
    for (int n = 0; n < this.windows.size(); n++)
      if ((this.windows.get(n) instanceof BaseTab)) {
        ((BaseTab)this.windows.get(n)).applySettings(settings);
      } else if ((this.windows.get(n) instanceof OfferListView)) {
        OfferListView offers = (OfferListView)this.windows.get(n);
        offers.applySettings(settings, offers.getDrive().getUserOptions());
      } else if ((this.windows.get(n) instanceof BackOrdersTab)) {
        ((BackOrdersTab)this.windows.get(n)).applySettings(settings);
      }
  }

  /**
   * Only windows that implement Refreshable get the layout options; the frame's own menus are not
   * touched here.
   */
  public final void applyLayout(StateEvent options)
  {
    for (int n = 0; n < this.windows.size(); n++)
      if ((this.windows.get(n) instanceof Refreshable))
        ((Refreshable)this.windows.get(n)).applyLayout(options);
  }

  /**
   * Gives every menu item, separator, the menu bar and the status panel the colorMenuBackground
   * colour. Each item, again skipping the menus, gets the font named by fontName and fontSize.
   * Then the Refreshable windows in the list and the Refreshable child windows are themed. Each
   * value is looked up once per component, so a change in the options applies to all of them
   * alike.
   */
  public final void applyTheme(StateEvent options)
  {
    this.barcodeTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.viewHiddenItem.setBackground(options.getColor("colorMenuBackground"));
    this.fullScreenItem.setBackground(options.getColor("colorMenuBackground"));
    this.labelsTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.offersTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.ordersTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.backOrdersTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.productsTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.videosTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.welcomeTabItem.setBackground(options.getColor("colorMenuBackground"));
    this.menuBar.setBackground(options.getColor("colorMenuBackground"));

    // The status panel needs the colour too, because on non-Mac it sits inside the themed menu
    // bar.
    this.statusPanel.setBackground(options.getColor("colorMenuBackground"));

    this.aboutItem.setBackground(options.getColor("colorMenuBackground"));
    this.manageAccountsItem.setBackground(options.getColor("colorMenuBackground"));
    this.changePasswordItem.setBackground(options.getColor("colorMenuBackground"));
    this.checkStockItem.setBackground(options.getColor("colorMenuBackground"));
    this.closeItem.setBackground(options.getColor("colorMenuBackground"));
    this.deleteOldOrdersItem.setBackground(options.getColor("colorMenuBackground"));
    this.conversionToolItem.setBackground(options.getColor("colorMenuBackground"));
    this.exitItem.setBackground(options.getColor("colorMenuBackground"));
    this.exportItem.setBackground(options.getColor("colorMenuBackground"));
    this.customerFeedbackItem.setBackground(options.getColor("colorMenuBackground"));
    this.contentsItem.setBackground(options.getColor("colorMenuBackground"));
    this.windowItem.setBackground(options.getColor("colorMenuBackground"));
    this.licenceItem.setBackground(options.getColor("colorMenuBackground"));
    this.loginItem.setBackground(options.getColor("colorMenuBackground"));
    this.logoutItem.setBackground(options.getColor("colorMenuBackground"));
    this.newItem.setBackground(options.getColor("colorMenuBackground"));
    this.openItem.setBackground(options.getColor("colorMenuBackground"));
    this.optionsItem.setBackground(options.getColor("colorMenuBackground"));
    this.printItem.setBackground(options.getColor("colorMenuBackground"));
    this.printCustomerItem.setBackground(options.getColor("colorMenuBackground"));
    this.eposItem.setBackground(options.getColor("colorMenuBackground"));
    this.registerItem.setBackground(options.getColor("colorMenuBackground"));
    this.remoteHelpItem.setBackground(options.getColor("colorMenuBackground"));
    this.saveItem.setBackground(options.getColor("colorMenuBackground"));
    this.saveAsItem.setBackground(options.getColor("colorMenuBackground"));
    this.selectAccountItem.setBackground(options.getColor("colorMenuBackground"));
    this.termsItem.setBackground(options.getColor("colorMenuBackground"));
    this.updateNowItem.setBackground(options.getColor("colorMenuBackground"));
    this.updateProgramItem.setBackground(options.getColor("colorMenuBackground"));
    this.rollforwardItem.setBackground(options.getColor("colorMenuBackground"));
    this.uploadItem.setBackground(options.getColor("colorMenuBackground"));
    this.manageUsersItem.setBackground(options.getColor("colorMenuBackground"));
    this.websiteItem.setBackground(options.getColor("colorMenuBackground"));

    // Separators take the same background so the gaps between groups match the rest of the menu.
    this.printSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.loginSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.exitSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.websiteSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.registerSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.changePasswordSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.exportSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.optionsSeparator.setBackground(options.getColor("colorMenuBackground"));
    this.viewSeparator.setBackground(options.getColor("colorMenuBackground"));

    // The View tab items and the plain items below all share one font built from fontName and
    // fontSize; the menus' own headers are not set here.
    this.barcodeTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.viewHiddenItem.setFont(options.getFont("fontName", "fontSize", false));
    this.fullScreenItem.setFont(options.getFont("fontName", "fontSize", false));
    this.labelsTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.offersTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.ordersTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.backOrdersTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.productsTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.videosTabItem.setFont(options.getFont("fontName", "fontSize", false));
    this.welcomeTabItem.setFont(options.getFont("fontName", "fontSize", false));

    this.aboutItem.setFont(options.getFont("fontName", "fontSize", false));
    this.manageAccountsItem.setFont(options.getFont("fontName", "fontSize", false));
    this.changePasswordItem.setFont(options.getFont("fontName", "fontSize", false));
    this.checkStockItem.setFont(options.getFont("fontName", "fontSize", false));
    this.closeItem.setFont(options.getFont("fontName", "fontSize", false));
    this.deleteOldOrdersItem.setFont(options.getFont("fontName", "fontSize", false));
    this.conversionToolItem.setFont(options.getFont("fontName", "fontSize", false));
    this.exitItem.setFont(options.getFont("fontName", "fontSize", false));
    this.exportItem.setFont(options.getFont("fontName", "fontSize", false));
    this.customerFeedbackItem.setFont(options.getFont("fontName", "fontSize", false));
    this.contentsItem.setFont(options.getFont("fontName", "fontSize", false));
    this.windowItem.setFont(options.getFont("fontName", "fontSize", false));
    this.licenceItem.setFont(options.getFont("fontName", "fontSize", false));
    this.loginItem.setFont(options.getFont("fontName", "fontSize", false));
    this.logoutItem.setFont(options.getFont("fontName", "fontSize", false));
    this.newItem.setFont(options.getFont("fontName", "fontSize", false));
    this.openItem.setFont(options.getFont("fontName", "fontSize", false));
    this.optionsItem.setFont(options.getFont("fontName", "fontSize", false));
    this.printItem.setFont(options.getFont("fontName", "fontSize", false));
    this.printCustomerItem.setFont(options.getFont("fontName", "fontSize", false));
    this.eposItem.setFont(options.getFont("fontName", "fontSize", false));
    this.registerItem.setFont(options.getFont("fontName", "fontSize", false));
    this.remoteHelpItem.setFont(options.getFont("fontName", "fontSize", false));
    this.saveItem.setFont(options.getFont("fontName", "fontSize", false));
    this.saveAsItem.setFont(options.getFont("fontName", "fontSize", false));
    this.selectAccountItem.setFont(options.getFont("fontName", "fontSize", false));
    this.termsItem.setFont(options.getFont("fontName", "fontSize", false));
    this.updateNowItem.setFont(options.getFont("fontName", "fontSize", false));
    this.updateProgramItem.setFont(options.getFont("fontName", "fontSize", false));
    this.rollforwardItem.setFont(options.getFont("fontName", "fontSize", false));
    this.uploadItem.setFont(options.getFont("fontName", "fontSize", false));
    this.manageUsersItem.setFont(options.getFont("fontName", "fontSize", false));
    this.websiteItem.setFont(options.getFont("fontName", "fontSize", false));

    this.printSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.loginSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.exitSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.websiteSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.registerSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.changePasswordSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.exportSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.optionsSeparator.setFont(options.getFont("fontName", "fontSize", false));
    this.viewSeparator.setFont(options.getFont("fontName", "fontSize", false));

    // Windows in the list are themed first; the loop below then covers the frame's child windows,
    // which may overlap with these.
    for (int n = 0; n < this.windows.size(); n++) {
      if ((this.windows.get(n) instanceof Refreshable))
        ((Refreshable)this.windows.get(n)).applyTheme(options);
    }
    // The raw list from getChildWindows() is cast to Widget. Each Refreshable one has its component
    // tree refreshed, is re-registered with the context, and then gets the theme.
    for (Widget appWindow : (ArrayList<Widget>)getChildWindows()) {
      // The component tree is refreshed before the theme, so look-and-feel defaults are reset and
      // the options' colours and fonts then apply on top.
      if ((appWindow instanceof Refreshable)) {
        SwingUtilities.updateComponentTreeUI(appWindow);
        ((VDrive)getContext()).addWindow(appWindow);
        ((Refreshable)appWindow).applyTheme(options);
      }
    }
  }

  /**
   * Rebuilds the menus and tabs for a user. The argument is cast to UserPermissions, so any other
   * UserRecord throws ClassCastException here. Steps: login items, a reset of order items,
   * permission-driven Tools items, then the tab pane is emptied and rebuilt, one tab is selected,
   * refreshTab runs and the windows are told.
   */
  public final void updateForUser(UserRecord user)
  {
    UserPermissions permissions = (UserPermissions)user;

    // The guest account is recognised only by the exact name "Logout - Guest"; any other name
    // counts as a signed-in user.
    if (permissions.getName().equals("Logout - Guest")) {
      this.logoutItem.setVisible(false);
      this.loginItem.setVisible(true);
      this.changePasswordItem.setVisible(false);
      this.manageAccountsItem.setVisible(false);
      this.selectAccountItem.setVisible(false);
      this.registerItem.setVisible(false);
      this.termsItem.setVisible(false);
    } else {
      this.logoutItem.setVisible(true);
      this.loginItem.setVisible(false);
      this.changePasswordItem.setVisible(true);
      this.manageAccountsItem.setVisible(true);
      this.selectAccountItem.setVisible(true);
      // For signed-in users this overrides setOnlineMode: Register shows only when the context is
      // not offline.
      this.registerItem.setVisible(!((VDrive)getContext()).isOffline());
      this.termsItem.setVisible(true);
    }

    // These are reset to hidden here, and refreshTab shows the ones that suit the selected tab.
    // exportItem and exportSeparator are then set again from permissions below.
    this.printItem.setVisible(false);
    // These items are hidden here; refreshTab then shows the ones that suit whichever tab ends up
    // selected.
    this.printCustomerItem.setVisible(false);
    this.uploadItem.setVisible(false);
    this.checkStockItem.setVisible(false);
    this.closeItem.setVisible(false);
    this.loginSeparator.setVisible(false);
    this.exportItem.setVisible(false);
    this.exportSeparator.setVisible(false);

    // Tools entries follow the permission flags directly. Export's visibility is set from its flag
    // after the reset above.
    this.manageUsersItem.setVisible(permissions.getCanManageUsers());
    this.exportItem.setVisible(permissions.getCanExport());
    this.optionsItem.setVisible(permissions.getCanViewOptions());
    // Uses the non-short-circuit | on two booleans, which gives the same result as ||. The
    // separator shows if either item below it is visible.
    this.changePasswordSeparator.setVisible((this.changePasswordItem.isVisible()) | (this.manageUsersItem.isVisible()));
    this.exportSeparator.setVisible(this.exportItem.isVisible());
    this.optionsSeparator.setVisible(this.optionsItem.isVisible());

    // Clearing the selection first means a change event fired while tabs are removed reaches
    // refreshTab with index -1, where it does nothing.
    this.tabbedPane.setSelectedIndex(-1);
    this.tabbedPane.removeAll();
    this.tabbedPane.updateUI();

    // The View items for optional tabs follow the same flags that decide below whether each tab is
    // added.
    this.welcomeTabItem.setVisible(permissions.getCanViewWelcomeScreen());
    this.offersTabItem.setVisible(permissions.getCanViewOffersScreen());
    this.ordersTabItem.setVisible(permissions.getCanViewOrdersScreen());
    this.backOrdersTabItem.setVisible(permissions.getCanViewBackOrderItemsScreen());

    // Users who cannot hide products are forced back to the normal view, and the check mark is
    // cleared to match.
    if (!permissions.getCanHideProducts()) {
      getProductsWindow().setShowHidden(false);
      this.viewHiddenItem.setSelected(false);
    }
    this.viewHiddenItem.setVisible(permissions.getCanHideProducts());
    this.viewSeparator.setVisible(permissions.getCanHideProducts());

    // Barcode Entry and Labels are tied to the orders permission, like their tabs further down.
    this.barcodeTabItem.setVisible(permissions.getCanViewOrdersScreen());
    this.labelsTabItem.setVisible(permissions.getCanViewOrdersScreen());

    if (permissions.getCanViewWelcomeScreen()) {
      // The Welcome tab is added first when permitted. Adding the first tab to an empty pane
      // selects it, so refreshTab already runs once here through the change listener.
      this.tabbedPane.addTab("Welcome", ((VDrive)getContext()).loadIcon("data/system/system.vit", "welcome-15.png", false), getWelcomeWindow(), "Shows News & Period Offers");
    }

    // Products is always added, so indexOfTab("Products") below never returns -1 after this
    // method.
    this.tabbedPane.addTab("Products", ((VDrive)getContext()).loadIcon("data/system/system.vit", "products-15.png", false), getProductsWindow(), "Browse Northwind Wholesale's Products");

    if (permissions.getCanViewOffersScreen()) {
      this.tabbedPane.addTab("Offers", ((VDrive)getContext()).loadIcon("data/system/system.vit", "offers-15.png", false), getOffersWindow(), "View Northwind Wholesale's Offers");
    }

    if (permissions.getCanViewOrdersScreen()) {
      this.tabbedPane.addTab("Orders", ((VDrive)getContext()).loadIcon("data/system/system.vit", "orders-15.png", false), getOrdersWindow(), "Create & View Your Orders");
    }

    if (permissions.getCanViewBackOrderItemsScreen()) {
      this.tabbedPane.addTab("Back Orders", ((VDrive)getContext()).loadIcon("data/system/system.vit", "back-order-15.png", false), getBackOrdersWindow(), "View and Manage Back Order Items.");
    }

    if (permissions.getCanViewOrdersScreen()) {
      this.tabbedPane.addTab("Barcode Entry", ((VDrive)getContext()).loadIcon("data/system/system.vit", "barcodes-15.png", false), getBarcodeWindow(), "Scan barcodes to build an order");
    }

    // Videos is always added, so playVideo's selectTab("Videos") always finds a tab after this
    // method.
    this.tabbedPane.addTab("Videos", ((VDrive)getContext()).loadIcon("data/system/system.vit", "videos-15.png", false), getVideosWindow(), "View Product Videos");

    if (permissions.getCanViewOrdersScreen()) {
      this.tabbedPane.addTab("Labels", ((VDrive)getContext()).loadIcon("data/system/system.vit", "labels-15.png", false), getLabelsWindow(), "Create and Print Shelf Labels.");
    }

    // With showWelcomeScreen on, Welcome is chosen when present, otherwise Products; with it off,
    // Products is always chosen.
    if (((VDrive)getContext()).getUserOptions().getBoolean("showWelcomeScreen")) {
      if (indexOfTab("Welcome") >= 0)
        this.tabbedPane.setSelectedIndex(indexOfTab("Welcome"));
      else
        this.tabbedPane.setSelectedIndex(indexOfTab("Products"));
    }
    else {
      this.tabbedPane.setSelectedIndex(indexOfTab("Products"));
    }

    // Called directly because setSelectedIndex fires no change event when the index is already
    // selected, such as Products at index 0 for a user without Welcome.
    refreshTab();

    // Refreshable windows receive the new permissions last, after the menus and tabs are in place.
    for (int n = 0; n < this.windows.size(); n++)
      if ((this.windows.get(n) instanceof Refreshable))
        ((Refreshable)this.windows.get(n)).onPermissions(permissions);
  }

  /**
   * Only enables or disables items. Visibility is left to updateForUser and refreshTab, except
   * for registerItem, which is shown only when offline.
   */
  public final void setOnlineMode(boolean onlineMode)
  {
    // Items that need the server are disabled offline; their visibility is left as updateForUser
    // and refreshTab set it.
    this.changePasswordItem.setEnabled(onlineMode);
    this.checkStockItem.setEnabled(onlineMode);
    this.exportItem.setEnabled(onlineMode);
    this.customerFeedbackItem.setEnabled(onlineMode);
    this.printItem.setEnabled(onlineMode);
    this.printCustomerItem.setEnabled(onlineMode);
    this.uploadItem.setEnabled(onlineMode);
    this.manageUsersItem.setEnabled(onlineMode);
    this.manageAccountsItem.setEnabled(onlineMode);
    this.selectAccountItem.setEnabled(onlineMode);
    this.registerItem.setVisible(!onlineMode);

    // Every Refreshable window is told the same flag through setActive. getOrdersWindow copies it
    // from printItem when it creates the orders panel later.
    for (int n = 0; n < this.windows.size(); n++)
      if ((this.windows.get(n) instanceof Refreshable))
        ((Refreshable)this.windows.get(n)).setActive(onlineMode);
  }

  public final void onReady()
  {
  }

  /**
   * The label text is the only rep-mode marker in the frame itself. Only BaseTab windows are
   * told about the change.
   */
  public final void setRepMode(boolean enable)
  {
    // The frame shows rep mode only as this label's text; an empty string clears it.
    if (enable)
      this.statusLabel.setText("Rep Mode");
    else {
      this.statusLabel.setText("");
    }

    // Only BaseTab windows are told; other Refreshable windows do not hear about rep mode from
    // here.
    for (int n = 0; n < this.windows.size(); n++)
      if ((this.windows.get(n) instanceof BaseTab))
        ((BaseTab)this.windows.get(n)).setRepMode(enable);
  }

  /**
   * Re-reads RollbackManager.isRollingBack, the same test initComponents uses, so the item follows
   * a rollback state that changed after start-up.
   */
  public final void refreshRollforwardItem()
  {
    this.rollforwardItem.setVisible(RollbackManager.isRollingBack());
  }

  /**
   * Opens a page under data/help/; for example, showHelp("orders.html") shows
   * "data/help/orders.html". The help window is created once with its own saved bounds and state,
   * then added to windows so later calls reuse it.
   */
  public final void showHelp(String page)
  {
    HelpWindow helpWindow = (HelpWindow)findWindow(HelpWindow.class);

    if (helpWindow == null) {
      helpWindow = new HelpWindow((VDrive)getContext(), this);
      helpWindow.setBounds(((VDrive)getContext()).getSettings().getInt("helpWindowLeft"), ((VDrive)getContext()).getSettings().getInt("helpWindowTop"), ((VDrive)getContext()).getSettings().getInt("helpWindowWidth"), ((VDrive)getContext()).getSettings().getInt("helpWindowHeight"));

      helpWindow.setExtendedState(((VDrive)getContext()).getSettings().getInt("helpWindowState"));
      this.windows.add(helpWindow);
    }

    helpWindow.showPage("data/help/" + page);
  }

  /**
   * Syncs the View radio item and the File menu to the selected tab and prepares the tab's panel.
   * It does nothing when no tab is selected. Tab titles are matched by exact text, so renaming a
   * tab in updateForUser breaks this method.
   */
  final void refreshTab()
  {
    if (this.tabbedPane.getSelectedIndex() >= 0) {
      // The title decides which menu set applies. Only the titles that updateForUser adds are
      // matched below; any other title changes nothing.
      String tab = this.tabbedPane.getTitleAt(this.tabbedPane.getSelectedIndex());
      UserPermissions permissions = ((VDrive)getContext()).getPermissions();

      // Selecting any tab other than Videos stops video playback. This also creates the video
      // panel on first use through getVideosWindow.
      if (!tab.equals("Videos")) {
        getVideosWindow().stopPlayback();
      }

      if (tab.equals("Welcome"))
      {
        // Welcome shows no order or print items, so every File item that refreshTab controls is
        // hidden.
        this.welcomeTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        this.printItem.setVisible(false);
        this.printCustomerItem.setVisible(false);
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.loginSeparator.setVisible(false);

        getWelcomeWindow();
        ((VDrive)getContext()).getSettings();
      } else if (tab.equals("Products"))
      {
        this.productsTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        // Products shows Print when the user may print products; Print for Customer follows the
        // same flag for non-guests.
        this.printItem.setVisible(permissions.getCanPrintProduct());
        // The guest account never gets Print for Customer shown here. It stays hidden from
        // updateForUser.
        if (!permissions.getName().equals("Logout - Guest")) {
          this.printCustomerItem.setVisible(permissions.getCanPrintProduct());
        }
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        // The separator before Login shows when Print or Export is visible. Both flags are read
        // after this branch has set Print.
        this.loginSeparator.setVisible((this.printItem.isVisible()) | (this.exportItem.isVisible()));

        // Each time the tab is selected, the products panel reloads the current settings and
        // refreshes.
        getProductsWindow().loadSettings(((VDrive)getContext()).getSettings());
        getProductsWindow().refresh();
      } else if (tab.equals("Offers"))
      {
        this.offersTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        this.printItem.setVisible(false);
        this.printCustomerItem.setVisible(false);
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.loginSeparator.setVisible(false);

        // The offers panel reloads the current settings each time its tab is selected.
        getOffersWindow().loadSettings(((VDrive)getContext()).getSettings());
      } else if (tab.equals("Videos"))
      {
        this.videosTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        this.printItem.setVisible(false);
        this.printCustomerItem.setVisible(false);
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.loginSeparator.setVisible(false);

        // The videos panel restores its divider position from settings on every selection.
        getVideosWindow().loadDividerState(((VDrive)getContext()).getSettings());
      } else if (tab.equals("Orders"))
      {
        this.ordersTabItem.setSelected(true);
        // Orders is the only tab that shows New, Open, Save, Save As, Close and Delete Old Orders.
        this.newItem.setVisible(true);
        this.openItem.setVisible(true);
        this.saveItem.setVisible(true);
        this.saveAsItem.setVisible(true);
        this.printSeparator.setVisible(true);
        this.printItem.setVisible(permissions.getCanPrintOrders());
        this.printCustomerItem.setVisible(false);
        // Check Stock and Upload need a selected order, the upload permission and an order that is
        // not locked. For example, a locked order hides both even for a user with the upload
        // permission.
        this.checkStockItem.setVisible(getOrdersWindow().getSelectedTab() == null ? false : (permissions.getCanUploadOrders()) && (!getOrdersWindow().getSelectedTab().isLocked()));
        this.uploadItem.setVisible(getOrdersWindow().getSelectedTab() == null ? false : (permissions.getCanUploadOrders()) && (!getOrdersWindow().getSelectedTab().isLocked()));
        this.deleteOldOrdersItem.setVisible(true);
        this.closeItem.setVisible(true);
        // The separator shows if any of Print, Check Stock or Upload is visible after the lines
        // above.
        this.loginSeparator.setVisible((this.printItem.isVisible()) || (this.checkStockItem.isVisible()) || (this.uploadItem.isVisible()));

        getOrdersWindow();
        ((VDrive)getContext()).getSettings();
        OrdersTab.noop();
        // Keyboard focus moves to the orders panel so shortcuts work straight after switching
        // tabs.
        getOrdersWindow().grabFocus();
      } else if (tab.equals("Back Orders"))
      {
        this.backOrdersTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        // Back Orders shows only Print, governed by the back-order print permission.
        this.printItem.setVisible(permissions.getCanPrintBackOrderItems());
        this.printCustomerItem.setVisible(false);
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.loginSeparator.setVisible((this.printItem.isVisible()) || (this.checkStockItem.isVisible()) || (this.uploadItem.isVisible()));

        getBackOrdersWindow().grabFocus();
      } else if (tab.equals("Barcode Entry"))
      {
        this.barcodeTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        this.printItem.setVisible(false);
        this.printCustomerItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.loginSeparator.setVisible(false);

        // Barcode Entry hides every File item it controls and moves focus to the scanner panel.
        getBarcodeWindow().grabFocus();
      } else if (tab.equals("Labels"))
      {
        this.labelsTabItem.setSelected(true);
        this.newItem.setVisible(false);
        this.openItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.saveItem.setVisible(false);
        this.saveAsItem.setVisible(false);
        this.printSeparator.setVisible(false);
        // Labels always shows Print, whatever the print permissions; printItemActionPerformed
        // sends it to the labels panel.
        this.printItem.setVisible(true);
        this.printCustomerItem.setVisible(false);
        this.deleteOldOrdersItem.setVisible(false);
        this.closeItem.setVisible(false);
        this.checkStockItem.setVisible(false);
        this.uploadItem.setVisible(false);
        this.loginSeparator.setVisible(false);

        getLabelsWindow().grabFocus();
      }
    }
  }

  /**
   * Linear search by exact title; returns -1 when absent. Callers that pass the result straight to
   * setSelectedIndex clear the selection when the tab is missing.
   */
  final int indexOfTab(String tab)
  {
    for (int n = 0; n < this.tabbedPane.getTabCount(); n++) {
      if (this.tabbedPane.getTitleAt(n).equals(tab)) {
        return n;
      }
    }
    return -1;
  }

  /**
   * Needs a selected tab; with no selection the index is -1 and getTitleAt throws.
   */
  public final String selectedTabTitle() {
    return this.tabbedPane.getTitleAt(this.tabbedPane.getSelectedIndex());
  }

  /**
   * Unknown titles are ignored, so the current selection stays as it is.
   */
  public final void selectTab(String title)
  {
    int tabIndex = indexOfTab(title);

    if (tabIndex >= 0)
      this.tabbedPane.setSelectedIndex(tabIndex);
  }

  /**
   * Looks up by class name; the result is the first instance in windows, subclasses included, or
   * null.
   */
  private Object findWindow(Class appClass)
  {
    return findWindowByName(appClass.getName());
  }

  /**
   * Class.forName runs inside the loop, so an empty windows list returns null without resolving
   * the class at all. isInstance means a subclass instance also matches. Any exception is shown as
   * a message and null is returned, so the getters then create a fresh window.
   */
  private Object findWindowByName(String className) {
    try {
      for (int n = 0; n < this.windows.size(); n++) {
        Class appClass = Class.forName(className);

        if (appClass.isInstance(this.windows.get(n))) return this.windows.get(n);
      }
    }
    catch (Exception ex)
    {
      ((VDrive)getContext()).showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Error getting window object: " + className, "Error Getting Window", ex, false);
    }

    return null;
  }

  /**
   * Getter pattern used by every window below: look up by class, create on a miss, add it to
   * windows, return it. Repeated calls return the same instance.
   */
  private WelcomePanel getWelcomeWindow() {
    WelcomePanel appWindow = (WelcomePanel)findWindow(WelcomePanel.class);

    if (appWindow == null) {
      appWindow = new WelcomePanel((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final BackOrdersTab getBackOrdersWindow() {
    BackOrdersTab appWindow = (BackOrdersTab)findWindow(BackOrdersTab.class);

    if (appWindow == null) {
      // The back-orders panel is created on first request, so exit checks findWindow before
      // storing its layout and does not create it only to save.
      appWindow = new BackOrdersTab((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final ShelfLabelsPanel getLabelsWindow() {
    ShelfLabelsPanel appWindow = (ShelfLabelsPanel)findWindow(ShelfLabelsPanel.class);

    if (appWindow == null) {
      appWindow = new ShelfLabelsPanel((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final ProductPanel getProductsWindow() {
    ProductPanel appWindow = (ProductPanel)findWindow(ProductPanel.class);

    if (appWindow == null) {
      // The products panel is always created by updateForUser, since the Products tab is always
      // added.
      appWindow = new ProductPanel((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final OfferListView getOffersWindow() {
    OfferListView appWindow = (OfferListView)findWindow(OfferListView.class);

    if (appWindow == null) {
      appWindow = new OfferListView((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final OrdersTab getOrdersWindow() {
    OrdersTab appWindow = (OrdersTab)findWindow(OrdersTab.class);

    if (appWindow == null) {
      // The orders panel may also be created from loadSession or exit, not only when the Orders
      // tab is shown.
      appWindow = new OrdersTab((VDrive)getContext(), this);
      this.windows.add(appWindow);
      // Made after loadSession's setOnlineMode: its toolbar takes the state of the menu's Print... and Upload.
      appWindow.setActive(this.printItem.isEnabled());
    }
    return appWindow;
  }

  public final VideoPanel getVideosWindow() {
    VideoPanel appWindow = (VideoPanel)findWindow(VideoPanel.class);

    if (appWindow == null) {
      appWindow = new VideoPanel((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  private BarcodeEntryTab getBarcodeWindow() {
    BarcodeEntryTab appWindow = (BarcodeEntryTab)findWindow(BarcodeEntryTab.class);

    if (appWindow == null) {
      appWindow = new BarcodeEntryTab((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final SessionWindow getLoginWindow()
  {
    SessionWindow appWindow = (SessionWindow)findWindow(SessionWindow.class);

    if (appWindow == null) {
      // The login window is reused for every Login request; the third constructor argument is
      // passed as false.
      appWindow = new SessionWindow((VDrive)getContext(), this, false);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final OptionsDialog getOptionsWindow() {
    OptionsDialog appWindow = (OptionsDialog)findWindow(OptionsDialog.class);

    if (appWindow == null) {
      appWindow = new OptionsDialog((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final AboutDialog getAboutWindow() {
    AboutDialog appWindow = (AboutDialog)findWindow(AboutDialog.class);

    if (appWindow == null) {
      appWindow = new AboutDialog((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final ActivationDialog getActivationWindow() {
    ActivationDialog appWindow = (ActivationDialog)findWindow(ActivationDialog.class);

    if (appWindow == null) {
      appWindow = new ActivationDialog((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final TermsDialog getTermsWindow() {
    TermsDialog appWindow = (TermsDialog)findWindow(TermsDialog.class);

    if (appWindow == null) {
      appWindow = new TermsDialog((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final AccountDetailsDialog getAccountDetailsWindow() {
    AccountDetailsDialog appWindow = (AccountDetailsDialog)findWindow(AccountDetailsDialog.class);

    if (appWindow == null) {
      appWindow = new AccountDetailsDialog((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final AddressDialog getAddressWindow() {
    AddressDialog appWindow = (AddressDialog)findWindow(AddressDialog.class);

    if (appWindow == null) {
      appWindow = new AddressDialog((VDrive)getContext(), this);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  /**
   * This dialog also receives the context's customer database when it is created.
   */
  public final AccountSearchDialog getAccountSearchWindow() {
    AccountSearchDialog appWindow = (AccountSearchDialog)findWindow(AccountSearchDialog.class);

    if (appWindow == null) {
      // The customer database is read from the context once, at creation; later calls return the
      // same dialog with the same database.
      appWindow = new AccountSearchDialog((VDrive)getContext(), this, ((VDrive)getContext()).getCustomerDatabase());
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  public final UploadTask getUploadWindow() {
    UploadTask appWindow = (UploadTask)findWindow(UploadTask.class);

    if (appWindow == null) {
      appWindow = new UploadTask((VDrive)getContext(), this);
      // The upload window's title is set to the program version when it is created.
      appWindow.setTitle(VDrive.VERSION);
      this.windows.add(appWindow);
    }
    return appWindow;
  }

  /**
   * True only when a player exists and its state is Started. With no player, or any other state,
   * the result is false.
   */
  public final boolean isVideoMaximised() {
    // getVideosWindow creates the video panel if needed. With a player whose state is not Started
    // the method returns early; with no player isFullScreen stays false.
    VideoPanel vidPan = getVideosWindow();
    boolean isFullScreen = false;

    if (vidPan.getPlayer() != null) {
      if (vidPan.getPlayer().getState() == Controller.Started)
        isFullScreen = true;
      else {
        return false;
      }
    }
    return isFullScreen;
  }

  public final void playVideo(String fileName)
  {
    // The tab is selected first, so refreshTab runs for Videos and does not stop playback before
    // the new file starts.
    selectTab("Videos");
    getVideosWindow().playVideo(fileName, true);
  }

  /**
   * Asks every registered window in list order and stops at the first refusal. BaseTab windows
   * are checked before the generic Closable test.
   */
  public final boolean canClose(boolean inform) {
    // Each window gets the same inform flag. One refusal returns false at once and the rest are
    // not asked; an empty list returns true.
    for (int n = 0; n < this.windows.size(); n++)
      if ((this.windows.get(n) instanceof BaseTab)) {
        if (!((BaseTab)this.windows.get(n)).canClose(inform)) return false;
      }
      else if (((this.windows.get(n) instanceof Closable)) &&
        (!((Closable)this.windows.get(n)).canClose(inform))) { return false;
      }
    return true;
  }

  public final void exit(boolean confirm)
  {
    // With confirm false the canClose checks are skipped and the shutdown goes ahead
    // unconditionally.
    if ((confirm) && (!canClose(true))) return;

    ((VDrive)getContext()).getSettings().setInt("selectedAccount", ((VDrive)getContext()).getAccountSelection().getSelectedIndex());

    ((VDrive)getContext()).getSettings().setInt("selectedAddress", ((VDrive)getContext()).getAccountSelection().getSelectedAccount().getSelectedIndex());

    // getOrdersWindow creates the panel when needed, so this test depends only on the
    // orderLoadPreviousOrders option.
    if ((((VDrive)getContext()).getUserOptions().getBoolean("orderLoadPreviousOrders")) && (getOrdersWindow() != null))
    {
      ((VDrive)getContext()).getSettings().setString("ordersOpen", VDrive.joinStrings((String[])getOrdersWindow().getSavableOrderPaths().toArray(new String[getOrdersWindow().getSavableOrderPaths().size()]), ","));
    }
    else
    {
      ((VDrive)getContext()).getSettings().setString("ordersOpen", "");
    }

    // The column widths: the selected order's, and the Back Orders and Offers tables' once they are made.
    if (getOrdersWindow().getSelectedTab() != null) getOrdersWindow().getSelectedTab().storeColumnWidths("orders");
    // findWindow is used as the guard so panels that were never opened are not created only to
    // save their layout.
    if (findWindow(BackOrdersTab.class) != null) getBackOrdersWindow().storeLayout();
    if (findWindow(OfferListView.class) != null) getOffersWindow().productTable.storeColumnWidths("offers");
    // In full screen the state and bounds stored on entering it are kept.
    if (!this.fullScreen) {
      ((VDrive)getContext()).getSettings().setInt("mainWindowState", getExtendedState());
      ((VDrive)getContext()).getSettings().setInt("mainWindowTop", new Double(getBounds().getY()).intValue());
      ((VDrive)getContext()).getSettings().setInt("mainWindowLeft", new Double(getBounds().getX()).intValue());
    }

    // Width and height are stored only in the normal state. This keeps a maximised size from
    // replacing the restored size.
    if (!this.fullScreen && getExtendedState() == NORMAL) {
      ((VDrive)getContext()).getSettings().setInt("mainWindowWidth", getWidth());
      ((VDrive)getContext()).getSettings().setInt("mainWindowHeight", getHeight());
    }

    ((VDrive)getContext()).getUserOptions().save("options.xml");

    // When a rollback folder exists, the window settings are also written there, alongside the
    // system folder copy below.
    if (VDriveOptions.hasRollbackFolder()) {
      ((VDrive)getContext()).getSettings().saveTo(VDriveOptions.ROLLBACK_FOLDER, "windows.xml");
    }

    ((VDrive)getContext()).getSettings().saveTo(VDriveOptions.SYSTEM_FOLDER, "windows.xml");

    // Prices are exported to the rollback data path in rollback mode, otherwise to
    // data/system/price.csv. A failure is reported and shutdown continues.
    ProductFileHandler productFiles = new ProductFileHandler((VDrive)getContext());
    try
    {
      productFiles.exportData(VDrive.rollbackMode ? RollbackManager.resolveDataPath("price.csv") : "data/system/price.csv");
    }
    catch (Exception ex)
    {
      ((VDrive)getContext()).showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Error saving prices.", "Error Saving Prices", ex, false);
    }

    // The customer database is closed only if the context has one.
    if (((VDrive)getContext()).getCustomerDatabase() != null) {
      ((VDrive)getContext()).getCustomerDatabase().close();
    }

    // The Hibernate session factory is closed only if it is still open; a failure is logged as
    // fatal and shutdown continues.
    try {
      if (!SessionFactoryHolder.get().isClosed()) SessionFactoryHolder.get().close();
    }
    catch (Exception ex)
    {
      Logger.getLogger(MainWindow.class.getName()).fatal("Unable to close hibernate session factory", ex);
    }

    // Ends the JVM in every path that gets this far, after the failures above have been reported.
    System.exit(0);
  }

  /**
   * Lets other code set Check Stock and Upload directly; refreshTab works them out again the next
   * time the Orders tab is selected.
   */
  public final void setOrderButtonsVisible(boolean visible)
  {
    this.checkStockItem.setVisible(visible);
    this.uploadItem.setVisible(visible);
  }

  /**
   * isPopupTrigger differs by platform, so callers may pass both pressed and released events and
   * only the trigger opens the menu.
   */
  public final void showPopup(MouseEvent event) {
    if (event.isPopupTrigger())
      this.popupMenu.show((Component)event.getSource(), event.getX(), event.getY());
  }

  /**
   * The session's account: the selected account, none while the program is in demo mode.
   */
  @Override
  public final Object getAccount()
  {
    return ((VDrive)getContext()).isConnected() ? ((VDrive)getContext()).getSelectedGroup() : null;
  }

  @Override
  public final AppContext getContext()
  {
    return super.getContext();
  }

  static void newItemActionPerformed(MainWindow window, ActionEvent event)
  {
    // Every tab-gated handler reads the selected title; if no tab is selected getTitleAt throws.
    // New runs only on Orders, even though the item is visible only there.
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      window.getOrdersWindow().newOrder(true, true);
    }
  }

  static void openItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      window.getOrdersWindow().openOrder();
    }
  }

  static void saveItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      window.getOrdersWindow().saveSelected(false);
    }
  }

  static void saveAsItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      window.getOrdersWindow().saveSelected(true);
    }
  }

  static void closeItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      // Closes the order tab the orders panel has selected, not the main tab.
      window.getOrdersWindow().closeTab(window.getOrdersWindow().getSelectedTabIndex());
    }
  }

  /**
   * Print goes to the panel of the current tab. Products passes the user's pricing permission, so
   * prices are printed only for users allowed to see them. Labels has no return, but the Back
   * Orders test after it cannot match the same title.
   */
  static void printItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Products")) {
      window.getProductsWindow().print(((VDrive)window.getContext()).getPermissions().getCanViewProductPricing());
      return;
    }
    if (tab.equals("Orders")) {
      window.getOrdersWindow().printSelectedOrder();
      return;
    }
    if (tab.equals("Labels")) {
      window.getLabelsWindow().printJob(true);
    }
    if (tab.equals("Back Orders")) window.getBackOrdersWindow().print(true);
  }

  /**
   * Print for Customer prints the products panel with false in place of the pricing permission
   * that the normal Print passes.
   */
  static void printCustomerItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Products")) {
      window.getProductsWindow().print(false);
    }
  }

  static void checkStockItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      window.getOrdersWindow().checkStock();
    }
  }

  static void uploadItemActionPerformed(MainWindow window, ActionEvent event)
  {
    String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
    if (tab.equals("Orders")) {
      window.getOrdersWindow().uploadSelectedOrder();
    }
  }

  /**
   * Not tab-gated: the orders panel is created if needed and asked to delete old orders.
   */
  static void deleteOldOrdersItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.getOrdersWindow().deleteOldOrders();
  }

  static void loginItemActionPerformed(MainWindow window, ActionEvent event)
  {
    // The login window is shown with the argument 1; the window is created on first use.
    window.getLoginWindow().showWindow(1);
  }

  /**
   * Logging out first asks every window whether it can close; a refusal leaves the session in
   * place. Otherwise updateForUser rebuilds menus and tabs for the permissions after logout.
   */
  static void logoutItemActionPerformed(MainWindow window, ActionEvent event)
  {
    if (window.canClose(true)) {
      ((VDrive)window.getContext()).logout();
      window.updateForUser(((VDrive)window.getContext()).getPermissions());
    }
  }

  static void exitItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.exit(true);
  }

  /**
   * If the tab is missing, indexOfTab returns -1 and the selection is cleared; updateForUser hides
   * the items for tabs it did not add.
   */
  static void welcomeTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Welcome"));
  }

  static void productsTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Products"));
  }

  static void offersTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Offers"));
  }

  static void ordersTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Orders"));
  }

  static void backOrdersTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Back Orders"));
  }

  static void barcodeTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Barcode Entry"));
  }

  static void labelsTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Labels"));
  }

  static void videosTabItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.tabbedPane.setSelectedIndex(window.indexOfTab("Videos"));
  }

  /**
   * Toggles the products panel's hidden-product view from its current state, not from the check
   * box. The check mark is then set to match, so the two cannot drift apart.
   */
  static void viewHiddenItemActionPerformed(MainWindow window, ActionEvent event)
  {
    if (window.getProductsWindow().isShowingHidden()) {
      window.getProductsWindow().setShowHidden(false);
      window.viewHiddenItem.setSelected(false);
      return;
    }
    window.getProductsWindow().setShowHidden(true);
    window.viewHiddenItem.setSelected(true);
  }

  /**
   * Toggles full screen. Leaving it restores the bounds and state saved on entry; entering it
   * saves the current state and position, plus the size only in the normal state. For example,
   * entering from a maximised window keeps the old normal size, so leaving returns to maximised
   * over that size.
   */
  static void fullScreenItemActionPerformed(MainWindow window, ActionEvent event)
  {
    VDrive drive = (VDrive)window.getContext();
    if (window.fullScreen) {
      window.dispose();
      window.setBounds(drive.getSettings().getInt("mainWindowLeft"), drive.getSettings().getInt("mainWindowTop"), drive.getSettings().getInt("mainWindowWidth"), drive.getSettings().getInt("mainWindowHeight"));
      window.setExtendedState(drive.getSettings().getInt("mainWindowState"));
      // Decorations are restored while the frame is still disposed, before it is shown again.
      window.setUndecorated(false);
      window.setVisible(true);
      window.fullScreen = false;
    } else {
      drive.getSettings().setInt("mainWindowState", window.getExtendedState());
      drive.getSettings().setInt("mainWindowTop", new Double(window.getBounds().getY()).intValue());
      drive.getSettings().setInt("mainWindowLeft", new Double(window.getBounds().getX()).intValue());
      if (window.getExtendedState() == NORMAL) {
        drive.getSettings().setInt("mainWindowWidth", window.getWidth());
        drive.getSettings().setInt("mainWindowHeight", window.getHeight());
      }
      // the frame must be disposed before its decoration can change
      window.dispose();
      // The frame is maximised and undecorated while disposed, then shown again, so it fills the
      // screen without a title bar.
      window.setExtendedState(MAXIMIZED_BOTH);
      window.setUndecorated(true);
      window.setVisible(true);
      window.fullScreen = true;
    }
    // The check mark always follows the fullScreen flag after either branch.
    window.fullScreenItem.setSelected(window.fullScreen);
  }

  /**
   * The conversion tool is created once with its own saved bounds and state, registered in
   * windows, and shown on every request.
   */
  static void conversionToolItemActionPerformed(MainWindow window, ActionEvent event)
  {
    ConversionTool tool = (ConversionTool)window.findWindow(ConversionTool.class);
    if (tool == null) {
      VDrive drive = (VDrive)window.getContext();
      tool = new ConversionTool(drive, window);
      tool.setBounds(drive.getSettings().getInt("conversionWindowLeft"), drive.getSettings().getInt("conversionWindowTop"), drive.getSettings().getInt("conversionWindowWidth"), drive.getSettings().getInt("conversionWindowHeight"));
      tool.setExtendedState(drive.getSettings().getInt("conversionWindowState"));
      window.windows.add(tool);
    }
    tool.setVisible(true);
  }

  /**
   * The change-password dialog is created on first use, kept in windows, and shown with the
   * argument 1.
   */
  static void changePasswordItemActionPerformed(MainWindow window, ActionEvent event)
  {
    ChangePasswordDialog dialog = (ChangePasswordDialog)window.findWindow(ChangePasswordDialog.class);
    if (dialog == null) {
      dialog = new ChangePasswordDialog((VDrive)window.getContext(), window);
      window.windows.add(dialog);
    }
    dialog.showWindow(1);
  }

  static void selectAccountItemActionPerformed(MainWindow window, ActionEvent event)
  {
    VDrive drive = (VDrive)window.getContext();
    // In rep mode the account comes from the customer database; the dialog returns when closed.
    // The customer joins the account list and is selected with its address, as below.
    if (drive.isOffline()) {
      AccountSearchDialog search = window.getAccountSearchWindow();
      search.showWindow(1);
      if (search.getSelectedAccount() != null) {
        drive.getAccountSelection().selectAccountAddress(drive.getAccountSelection().putAccount(search.getSelectedAccount()), search.getSelectedAccount().getSelectedIndex());
        drive.applyAddress(drive.getAccountSelection().getSelectedAccount());
      }
      return;
    }
    // Online mode lists the known accounts; a negative result skips everything below.
    int account = drive.showSelectionDialog("Please select an account from the list:", "Select Account...", drive.getAccountSelection().getAccountLabels());
    // Address 0 is used without asking when the account has one line. An address dialog appears
    // only for more than one; for example, three lines open the dialog and its choice is used.
    int address = 0;
    if (account >= 0) {
      if (drive.getAccountSelection().getAccount(account).getLineCount() > 1) {
        address = drive.showSelectionDialog("Please select an address from the list:", "Select Address...", drive.getAccountSelection().getAccount(account).describeLines());
      }
      // A negative address result leaves the current account and address selection unchanged.
      if (address >= 0) {
        drive.getAccountSelection().selectAccountAddress(account, address);
        drive.applyAddress(drive.getAccountSelection().getSelectedAccount());
      }
    }
  }

  /**
   * The dialog is kept, but setAccounts runs before every showing so it reflects the current
   * account selection.
   */
  static void manageAccountsItemActionPerformed(MainWindow window, ActionEvent event)
  {
    ManageAccountsDialog dialog = (ManageAccountsDialog)window.findWindow(ManageAccountsDialog.class);
    if (dialog == null) {
      dialog = new ManageAccountsDialog((VDrive)window.getContext(), window);
      window.windows.add(dialog);
    }
    dialog.setAccounts(((VDrive)window.getContext()).getAccountSelection());
    dialog.showWindow(1);
  }

  /**
   * The user manager dialog is created once, kept in windows, and shown with the argument 0.
   */
  static void manageUsersItemActionPerformed(MainWindow window, ActionEvent event)
  {
    UserManagerDialog dialog = (UserManagerDialog)window.findWindow(UserManagerDialog.class);
    if (dialog == null) {
      dialog = new UserManagerDialog((VDrive)window.getContext(), window);
      window.windows.add(dialog);
    }
    dialog.showWindow(0);
  }

  /**
   * The export dialog is reused. DataExporter runs only when the dialog was not cancelled, with
   * every category flag, the format and the target folder from the dialog.
   */
  static void exportItemActionPerformed(MainWindow window, ActionEvent event)
  {
    ExportDialog dialog = (ExportDialog)window.findWindow(ExportDialog.class);
    if (dialog == null) {
      dialog = new ExportDialog((VDrive)window.getContext(), window);
      window.windows.add(dialog);
    }
    dialog.showDialog("Please select the data you wish to export:", "Export...");
    if (!dialog.isCancelled()) {
      new DataExporter((VDrive)window.getContext(), window, dialog.getProducts(), dialog.getPrices(), dialog.getOffers(), dialog.getOrders(), dialog.getBackOrders(), dialog.getBarcodes(), dialog.getCategories(), dialog.getImages(), dialog.getVideos(), dialog.getFormat(), dialog.getFolder()).export();
    }
  }

  static void optionsItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.getOptionsWindow().showOptions();
  }

  /**
   * The update flags are checked again here, and a message is shown if updates are off.
   */
  static void updateNowItemActionPerformed(MainWindow window, ActionEvent event)
  {
    if ((VDrive.updatesSupported && VDrive.updatesEnabled)) {
      UpdateManager.startUpdate((VDrive)window.getContext());
      return;
    }
    UpdateManager.showMessage("Updates Disabled", "Updates are currently disabled");
  }

  /**
   * Any exception while launching the installer is shown to the user with its message.
   */
  static void updateProgramItemActionPerformed(MainWindow window, ActionEvent event)
  {
    try {
      AppLauncher.launchInstaller(window);
    } catch (Exception ex) {
      ((VDrive)window.getContext()).showMessage(JOptionPane.INFORMATION_MESSAGE, window, window.getClass().getName(), "Error downloading program installer: " + ex.getMessage(), "Error Downloading Installer", ex, false);
    }
  }

  /**
   * Runs only when rollback is enabled: the rollback state is toggled and the updater is launched.
   * A launch failure is shown as a message.
   */
  static void rollforwardItemActionPerformed(MainWindow window, ActionEvent event)
  {
    if (VDrive.rollbackEnabled) {
      RollbackManager.toggleRollback();
      try {
        AppLauncher.launchUpdater(window);
      } catch (Exception ex) {
        ((VDrive)window.getContext()).showMessage(JOptionPane.INFORMATION_MESSAGE, window, window.getClass().getName(), "Error restarting program: " + ex.getMessage(), "Error Restarting", ex, false);
      }
    }
  }

  static void contentsItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.showHelp("starting.html");
  }

  /**
   * Opens the help page for the current tab. Titles without a branch, such as Back Orders, Barcode
   * Entry and Labels, open nothing, and nothing happens when no tab is selected.
   */
  static void windowItemActionPerformed(MainWindow window, ActionEvent event)
  {
    if (window.tabbedPane.getSelectedIndex() >= 0) {
      String tab = window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex());
      if (tab.equals("Welcome")) {
        window.showHelp("welcome.html");
        return;
      }
      if (tab.equals("Products")) {
        window.showHelp("product.html");
        return;
      }
      if (tab.equals("Offers")) {
        window.showHelp("offers.html");
        return;
      }
      if (tab.equals("Videos")) {
        window.showHelp("videos.html");
        return;
      }
      if (tab.equals("Orders")) {
        window.showHelp("orders.html");
        return;
      }
      if (tab.equals("Account")) {
        window.showHelp("account.html");
      }
    }
  }

  /**
   * The EPOS item shows a fixed help page through the same showHelp path as Contents.
   */
  static void eposItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.showHelp("epos.html");
  }

  /**
   * Opens the company website in the user's browser through the context's openUrl.
   */
  static void websiteItemActionPerformed(MainWindow window, ActionEvent event)
  {
    ((VDrive)window.getContext()).openUrl("http://www.northwind.example");
  }

  static void remoteHelpItemActionPerformed(MainWindow window, ActionEvent event)
  {
    RemoteHelpLauncher.launchRemoteHelp();
  }

  /**
   * The activation dialog is set to persist on activation before it is shown.
   */
  static void registerItemActionPerformed(MainWindow window, ActionEvent event)
  {
    ActivationDialog dialog = window.getActivationWindow();
    dialog.setPersistOnActivate(true);
    dialog.showWindow(1);
  }

  /**
   * Terms and Licence both open the About window, with different arguments to showWindow.
   */
  static void termsItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.getAboutWindow().showWindow(2);
  }

  static void licenceItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.getAboutWindow().showWindow(1);
  }

  /**
   * About uses the same About window as Terms and Licence, through showAbout.
   */
  static void aboutItemActionPerformed(MainWindow window, ActionEvent event)
  {
    window.getAboutWindow().showAbout();
  }

  /**
   * When the frame gains focus while a modal window is open, that modal window is brought in front
   * so it is not hidden behind the frame.
   */
  static void formWindowGainedFocus(MainWindow window, WindowEvent event)
  {
    if (window.getModalWindow() != null) {
      window.getModalWindow().toFront();
    }
  }

  /**
   * Closing the frame goes through the same confirmed exit as the Exit item.
   */
  static void formWindowClosing(MainWindow window, WindowEvent event)
  {
    window.exit(true);
  }

  /**
   * Every change of selected tab, whether from a click, a View menu item or selectTab, ends in
   * refreshTab.
   */
  static void tabbedPaneStateChanged(MainWindow window, ChangeEvent event)
  {
    window.refreshTab();
  }
}
