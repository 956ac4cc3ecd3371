/*
 * Shows a dialog that lists the application's users and lets their permission flags, passwords and
 * membership be edited, then either stored or dropped. When the window opens, reloadUsers takes
 * the user list from the drive's UserManager into userStore and copies each name into userNames.
 * The list displays userNames, and userNames must stay in the same order as userStore.getUsers(),
 * because every handler uses the list's selected index directly as an index into that user list.
 * Selecting a name copies that user's flags into the check boxes and locks protected users;
 * toggling a box writes its state back into the same in-memory UserPermissions record and marks
 * the dialog modified. OK and Apply go through saveChanges, which calls saveUsers, while Cancel
 * and window closing go through discardChanges, which calls loadUsers; the modified flag and the
 * Apply button's enabled state always change together through setModified.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ListSelectionEvent;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.c.OptionCheckBox;
import uk.co.dorderio.vdrive.ui.NameList;

/**
 * The <tt>UserManagerDialog</tt> class provides a dialog to manage users.
 */
public class UserManagerDialog extends BaseDialog {
    /**
     * Creates a new <tt>UserManagerDialog</tt>.
     * 
     * @param app           The VDrive application.
     * @param parent        The parent window.
     */
    public UserManagerDialog(VDrive app, MainWindow parent) {
        // The superclass must be set up first, because initComponents loads every section icon
        // through super.getDrive(); configure runs only once the components exist. userNames is
        // created last, but before showWindow can reach reloadUsers, which clears and refills it.
        super(app, parent);
        initComponents();
        super.configure(app.getCustomerDatabase(), app.getCurrentUser(), app.getOptions());
        this.userNames = new ArrayList<>();
    }

    /**
     * Unlike a normal window setEnabled, this does not call the superclass. It switches only the
     * sixteen permission boxes plus the Reset Password and Delete buttons, so the list, Add, OK,
     * Cancel and Apply stay usable. userListValueChanged uses it to lock or unlock a whole user in
     * one call before re-enabling single controls.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.exportDataBox.setEnabled(enabled);
        this.hideProductsBox.setEnabled(enabled);
        this.manageUsersBox.setEnabled(enabled);
        this.printOrdersBox.setEnabled(enabled);
        this.printProductsBox.setEnabled(enabled);
        this.printBackOrdersBox.setEnabled(enabled);
        this.deleteBackOrdersBox.setEnabled(enabled);
        this.uploadOrdersBox.setEnabled(enabled);
        this.viewAccountBox.setEnabled(enabled);
        this.viewOffersBox.setEnabled(enabled);
        this.viewEditOptionsBox.setEnabled(enabled);
        this.viewPricingBox.setEnabled(enabled);
        this.viewOrdersTabBox.setEnabled(enabled);
        this.viewBackOrdersBox.setEnabled(enabled);
        this.viewVideoListBox.setEnabled(enabled);
        this.viewWelcomeBox.setEnabled(enabled);
        this.resetPasswordButton.setEnabled(enabled);
        this.deleteButton.setEnabled(enabled);
    }

    /**
     * Builds every control in a fixed order: the user list with Add and Delete under it on the
     * left, five titled permission sections stacked on the right, Reset Password below them, and a
     * footer with the current-user warning and the OK, Cancel and Apply buttons. Each control gets
     * a listener object built with this dialog, and the window is packed once at the end.
     */
    private void initComponents() {
        this.rootPanel = new JPanel();
        this.userListPanel = new JPanel();
        this.userListHolder = new JPanel();
        this.userListScroll = new JScrollPane();
        this.userList = new NameList();
        this.userButtonPanel = new JPanel();
        this.addButton = new OptionButton();
        this.deleteButton = new OptionButton();
        this.sectionsHolder = new JPanel();
        this.sectionsPanel = new JPanel();
        this.adminSection = new JPanel();
        this.adminHeader = new JPanel();
        this.adminLabel = new JLabel();
        this.adminText = new JPanel();
        this.adminSpacer = new JLabel();
        this.adminSeparator = new JSeparator();
        this.adminIconPanel = new JPanel();
        this.adminIconLabel = new JLabel();
        this.adminOptions = new JPanel();
        this.manageUsersBox = new OptionCheckBox();
        this.viewEditOptionsBox = new OptionCheckBox();
        this.exportDataBox = new OptionCheckBox();
        this.productsSection = new JPanel();
        this.productsHeader = new JPanel();
        this.productsLabel = new JLabel();
        this.productsText = new JPanel();
        this.productsSpacer = new JLabel();
        this.productsSeparator = new JSeparator();
        this.productsIconPanel = new JPanel();
        this.productsIconLabel = new JLabel();
        this.productsOptions = new JPanel();
        this.printProductsBox = new OptionCheckBox();
        this.viewPricingBox = new OptionCheckBox();
        this.hideProductsBox = new OptionCheckBox();
        this.ordersSection = new JPanel();
        this.ordersHeader = new JPanel();
        this.ordersLabel = new JLabel();
        this.ordersText = new JPanel();
        this.ordersSpacer = new JLabel();
        this.ordersSeparator = new JSeparator();
        this.ordersIconPanel = new JPanel();
        this.ordersIconLabel = new JLabel();
        this.ordersOptions = new JPanel();
        this.viewOrdersTabBox = new OptionCheckBox();
        this.printOrdersBox = new OptionCheckBox();
        this.uploadOrdersBox = new OptionCheckBox();
        this.backOrdersSection = new JPanel();
        this.backOrdersHeader = new JPanel();
        this.backOrdersLabel = new JLabel();
        this.backOrdersText = new JPanel();
        this.backOrdersSpacer = new JLabel();
        this.backOrdersSeparator = new JSeparator();
        this.backOrdersIconPanel = new JPanel();
        this.backOrdersIconLabel = new JLabel();
        this.backOrdersOptions = new JPanel();
        this.viewBackOrdersBox = new OptionCheckBox();
        this.printBackOrdersBox = new OptionCheckBox();
        this.deleteBackOrdersBox = new OptionCheckBox();
        this.generalSection = new JPanel();
        this.generalHeader = new JPanel();
        this.generalLabel = new JLabel();
        this.generalText = new JPanel();
        this.generalSpacer = new JLabel();
        this.generalSeparator = new JSeparator();
        this.generalIconPanel = new JPanel();
        this.generalIconLabel = new JLabel();
        this.generalOptions = new JPanel();
        this.viewWelcomeBox = new OptionCheckBox();
        this.viewOffersBox = new OptionCheckBox();
        this.viewVideoListBox = new OptionCheckBox();
        this.viewAccountBox = new OptionCheckBox();
        this.resetPanel = new JPanel();
        this.resetPasswordButton = new OptionButton();
        this.footerPanel = new JPanel();
        this.cannotModifyPanel = new JPanel();
        this.cannotModifyLabel = new JLabel();
        this.actionPanel = new JPanel();
        this.okButton = new OptionButton();
        this.cancelButton = new OptionButton();
        this.applyButton = new OptionButton();

        // The frame does nothing on close by itself; closing is left to the window listener added
        // below, and formWindowClosing then discards edits before dismissing, as Cancel does.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setTitle("Manage Users");
        // Minimum and preferred sizes are equal and resizing is turned off, so the dialog stays at
        // 460 by 538 pixels.
        this.setMinimumSize(new Dimension(460, 538));
        this.setPreferredSize(new Dimension(460, 538));
        this.setResizable(false);
        this.addWindowListener(new UserManagerWindowListener(this));

        this.rootPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
        this.rootPanel.setMinimumSize(new Dimension(445, 450));
        this.rootPanel.setPreferredSize(new Dimension(445, 450));
        this.rootPanel.setLayout(new GridBagLayout());

        this.userListPanel.setMinimumSize(new Dimension(200, 23));
        this.userListPanel.setPreferredSize(new Dimension(200, 22));
        this.userListPanel.setLayout(new GridBagLayout());

        this.userListHolder.setLayout(new BorderLayout());

        this.userList.setToolTipText("Click option to make selection.");
        // Single selection matters because every handler acts on exactly one selected index into
        // userStore.getUsers().
        this.userList.setSingleSelection(true);
        this.userList.setPreferredSize(new Dimension(200, 20));
        try {
            // NameList's listener registration can throw TooManyListenersException. If it does,
            // the trace is printed and the dialog is still built, but without a listener for
            // selection changes.
            this.userList.addListSelectionListener(new SelectionChangeListener(this));
        } catch (java.util.TooManyListenersException ex) {
            ex.printStackTrace();
        }
        this.userListScroll.setViewportView(userList);

        this.userListHolder.add(userListScroll, BorderLayout.CENTER);

        GridBagConstraints userListHolderConstraints;
        userListHolderConstraints = new GridBagConstraints();
        userListHolderConstraints.fill = GridBagConstraints.BOTH;
        userListHolderConstraints.anchor = GridBagConstraints.WEST;
        userListHolderConstraints.weightx = 1.0;
        userListHolderConstraints.weighty = 1.0;
        this.userListPanel.add(userListHolder, userListHolderConstraints);

        GridBagConstraints userListPanelConstraints;
        userListPanelConstraints = new GridBagConstraints();
        userListPanelConstraints.fill = GridBagConstraints.BOTH;
        userListPanelConstraints.anchor = GridBagConstraints.WEST;
        userListPanelConstraints.weightx = 1.0;
        userListPanelConstraints.insets = new Insets(0, 0, 0, 5);
        this.rootPanel.add(userListPanel, userListPanelConstraints);

        this.userButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 3));

        this.addButton.setText("Add...");
        this.addButton.setToolTipText("Add a new user.");
        this.addButton.addActionListener(new AddUserListener(this));
        this.userButtonPanel.add(addButton);

        this.deleteButton.setText("Delete...");
        this.deleteButton.setToolTipText("Delete selected user.");
        this.deleteButton.setMargin(new Insets(2, 10, 2, 10));
        this.deleteButton.addActionListener(new DeleteUserListener(this));
        this.userButtonPanel.add(deleteButton);

        GridBagConstraints userButtonConstraints;
        userButtonConstraints = new GridBagConstraints();
        // Column 0, row 1 puts Add and Delete under the list. The Reset Password panel takes
        // column 1, row 1, below the sections.
        userButtonConstraints.gridx = 0;
        userButtonConstraints.gridy = 1;
        this.rootPanel.add(userButtonPanel, userButtonConstraints);

        this.sectionsHolder.setMinimumSize(new Dimension(210, 440));
        this.sectionsHolder.setPreferredSize(new Dimension(210, 440));
        this.sectionsHolder.setLayout(new GridBagLayout());

        this.sectionsPanel.setMinimumSize(new Dimension(185, 450));
        this.sectionsPanel.setPreferredSize(new Dimension(185, 450));
        this.sectionsPanel.setLayout(new BoxLayout(sectionsPanel, BoxLayout.Y_AXIS));

        this.adminSection.setLayout(new BorderLayout());

        this.adminHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.adminHeader.setLayout(new BorderLayout(5, 0));

        this.adminLabel.setText("Admin");
        this.adminHeader.add(adminLabel, BorderLayout.WEST);

        // A two-row grid with an empty label on top puts the separator in the lower half of the
        // header's height, beside the section title. The same header, icon and options pattern is
        // repeated for each of the five sections.
        this.adminText.setLayout(new GridLayout(2, 1));
        this.adminText.add(adminSpacer);

        this.adminSeparator.setDebugGraphicsOptions(javax.swing.DebugGraphics.NONE_OPTION);
        this.adminSeparator.setMinimumSize(new Dimension(0, 2));
        this.adminText.add(adminSeparator);

        this.adminHeader.add(adminText, BorderLayout.CENTER);

        this.adminSection.add(adminHeader, BorderLayout.NORTH);

        this.adminIconPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // 32767 is Short.MAX_VALUE, which leaves the icon column's height unbounded while its
        // width stays at 50 pixels.
        this.adminIconPanel.setMaximumSize(new Dimension(50, 32767));
        this.adminIconPanel.setMinimumSize(new Dimension(50, 32));
        this.adminIconPanel.setPreferredSize(new Dimension(50, 32));
        this.adminIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        // Each section icon is loaded through the drive from the same system archive, which is why
        // the drive must already be set when initComponents runs.
        this.adminIconLabel.setIcon(super.getDrive().loadIcon("data/system/system.vit", "export-32.png", false));
        this.adminIconLabel.setMaximumSize(new Dimension(32, 32));
        this.adminIconLabel.setMinimumSize(new Dimension(32, 32));
        this.adminIconLabel.setPreferredSize(new Dimension(32, 32));
        this.adminIconPanel.add(adminIconLabel);

        this.adminSection.add(adminIconPanel, BorderLayout.WEST);

        // The grid's row count matches the number of boxes added to it: three here and in the next
        // three sections, four in General.
        this.adminOptions.setLayout(new GridLayout(3, 1));

        this.manageUsersBox.setText("Manage Users");
        this.manageUsersBox.setToolTipText("Grant user priviledge to manage users.");
        this.manageUsersBox.addActionListener(new ManageUsersBoxListener(this));
        this.adminOptions.add(manageUsersBox);

        this.viewEditOptionsBox.setText("View/Edit Options");
        this.viewEditOptionsBox.setToolTipText("Grant user priviledge to view & edit options.");
        this.viewEditOptionsBox.addActionListener(new ViewEditOptionsBoxListener(this));
        this.adminOptions.add(viewEditOptionsBox);

        this.exportDataBox.setText("Export Data");
        this.exportDataBox.setToolTipText("Grant user priviledge to export data.");
        this.exportDataBox.addActionListener(new ExportDataBoxListener(this));
        this.adminOptions.add(exportDataBox);

        this.adminSection.add(adminOptions, BorderLayout.CENTER);

        this.sectionsPanel.add(adminSection);

        this.productsSection.setLayout(new BorderLayout());

        this.productsHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.productsHeader.setLayout(new BorderLayout(5, 0));

        this.productsLabel.setText("Products");
        this.productsHeader.add(productsLabel, BorderLayout.WEST);

        this.productsText.setLayout(new GridLayout(2, 1));
        this.productsText.add(productsSpacer);

        this.productsSeparator.setDebugGraphicsOptions(javax.swing.DebugGraphics.NONE_OPTION);
        this.productsSeparator.setMinimumSize(new Dimension(0, 2));
        this.productsText.add(productsSeparator);

        this.productsHeader.add(productsText, BorderLayout.CENTER);

        this.productsSection.add(productsHeader, BorderLayout.NORTH);

        this.productsIconPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.productsIconPanel.setMaximumSize(new Dimension(50, 32767));
        this.productsIconPanel.setMinimumSize(new Dimension(50, 32));
        this.productsIconPanel.setPreferredSize(new Dimension(50, 32));
        this.productsIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        this.productsIconLabel.setIcon(super.getDrive().loadIcon("data/system/system.vit", "products-32.png", false));
        this.productsIconLabel.setMaximumSize(new Dimension(32, 32));
        this.productsIconLabel.setMinimumSize(new Dimension(32, 32));
        this.productsIconLabel.setPreferredSize(new Dimension(32, 32));
        this.productsIconPanel.add(productsIconLabel);

        this.productsSection.add(productsIconPanel, BorderLayout.WEST);

        this.productsOptions.setLayout(new GridLayout(3, 1));

        this.printProductsBox.setText("Print Products");
        this.printProductsBox.setToolTipText("Grant user priviledge to print product information.");
        this.printProductsBox.addActionListener(new PrintProductsBoxListener(this));
        this.productsOptions.add(printProductsBox);

        this.viewPricingBox.setText("View Pricing");
        this.viewPricingBox.setToolTipText("Grant user priviledge to view product pricing.");
        this.viewPricingBox.addActionListener(new ViewPricingBoxListener(this));
        this.productsOptions.add(viewPricingBox);

        this.hideProductsBox.setText("Hide Products");
        this.hideProductsBox.addActionListener(new HideProductsBoxListener(this));
        this.productsOptions.add(hideProductsBox);

        this.productsSection.add(productsOptions, BorderLayout.CENTER);

        this.sectionsPanel.add(productsSection);

        this.ordersSection.setLayout(new BorderLayout());

        this.ordersHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.ordersHeader.setLayout(new BorderLayout(5, 0));

        this.ordersLabel.setText("Orders");
        this.ordersHeader.add(ordersLabel, BorderLayout.WEST);

        this.ordersText.setLayout(new GridLayout(2, 1));
        this.ordersText.add(ordersSpacer);

        this.ordersSeparator.setDebugGraphicsOptions(javax.swing.DebugGraphics.NONE_OPTION);
        this.ordersSeparator.setMinimumSize(new Dimension(0, 2));
        this.ordersText.add(ordersSeparator);

        this.ordersHeader.add(ordersText, BorderLayout.CENTER);

        this.ordersSection.add(ordersHeader, BorderLayout.NORTH);

        this.ordersIconPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.ordersIconPanel.setMaximumSize(new Dimension(50, 32767));
        this.ordersIconPanel.setMinimumSize(new Dimension(50, 32));
        this.ordersIconPanel.setPreferredSize(new Dimension(50, 32));
        this.ordersIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        this.ordersIconLabel.setIcon(super.getDrive().loadIcon("data/system/system.vit", "orders-32.png", false));
        this.ordersIconLabel.setMaximumSize(new Dimension(32, 32));
        this.ordersIconLabel.setMinimumSize(new Dimension(32, 32));
        this.ordersIconLabel.setPreferredSize(new Dimension(32, 32));
        this.ordersIconPanel.add(ordersIconLabel);

        this.ordersSection.add(ordersIconPanel, BorderLayout.WEST);

        this.ordersOptions.setLayout(new GridLayout(3, 1));

        this.viewOrdersTabBox.setText("View Orders Tab");
        this.viewOrdersTabBox.setToolTipText("Grant user priviledge to view order screen.");
        this.viewOrdersTabBox.addActionListener(new ViewOrdersTabBoxListener(this));
        this.ordersOptions.add(viewOrdersTabBox);

        this.printOrdersBox.setText("Print Orders");
        this.printOrdersBox.setToolTipText("Grant user priviledge to print orders.");
        this.printOrdersBox.addActionListener(new PrintOrdersBoxListener(this));
        this.ordersOptions.add(printOrdersBox);

        this.uploadOrdersBox.setText("Upload Orders");
        this.uploadOrdersBox.setToolTipText("Grant user priviledge to upload orders.");
        this.uploadOrdersBox.addActionListener(new UploadOrdersBoxListener(this));
        this.ordersOptions.add(uploadOrdersBox);

        this.ordersSection.add(ordersOptions, BorderLayout.CENTER);

        this.sectionsPanel.add(ordersSection);

        this.backOrdersSection.setLayout(new BorderLayout());

        this.backOrdersHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.backOrdersHeader.setLayout(new BorderLayout(5, 0));

        this.backOrdersLabel.setText("Back Orders");
        this.backOrdersHeader.add(backOrdersLabel, BorderLayout.WEST);

        this.backOrdersText.setLayout(new GridLayout(2, 1));
        this.backOrdersText.add(backOrdersSpacer);

        this.backOrdersSeparator.setDebugGraphicsOptions(javax.swing.DebugGraphics.NONE_OPTION);
        this.backOrdersSeparator.setMinimumSize(new Dimension(0, 2));
        this.backOrdersText.add(backOrdersSeparator);

        this.backOrdersHeader.add(backOrdersText, BorderLayout.CENTER);

        this.backOrdersSection.add(backOrdersHeader, BorderLayout.NORTH);

        this.backOrdersIconPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.backOrdersIconPanel.setMaximumSize(new Dimension(50, 32767));
        this.backOrdersIconPanel.setMinimumSize(new Dimension(50, 32));
        this.backOrdersIconPanel.setPreferredSize(new Dimension(50, 32));
        this.backOrdersIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        this.backOrdersIconLabel.setIcon(super.getDrive().loadIcon("data/system/system.vit", "back-order-32.png", false));
        this.backOrdersIconLabel.setMaximumSize(new Dimension(32, 32));
        this.backOrdersIconLabel.setMinimumSize(new Dimension(32, 32));
        this.backOrdersIconLabel.setPreferredSize(new Dimension(32, 32));
        this.backOrdersIconPanel.add(backOrdersIconLabel);

        this.backOrdersSection.add(backOrdersIconPanel, BorderLayout.WEST);

        this.backOrdersOptions.setLayout(new GridLayout(3, 1));

        this.viewBackOrdersBox.setToolTipText("Grant user priviledge to view back order items screen.");
        // These three boxes get their text through setLabel, which sets the same text as setText,
        // and an action command equal to that text.
        this.viewBackOrdersBox.setActionCommand("View Back Orders Tab");
        this.viewBackOrdersBox.setLabel("View Back Orders Tab");
        this.viewBackOrdersBox.addActionListener(new ViewBackOrdersBoxListener(this));
        this.backOrdersOptions.add(viewBackOrdersBox);

        this.printBackOrdersBox.setToolTipText("Grant user priviledge to print back order items.");
        this.printBackOrdersBox.setActionCommand("Print Back Orders");
        this.printBackOrdersBox.setLabel("Print Back Orders");
        this.printBackOrdersBox.addActionListener(new PrintBackOrdersBoxListener(this));
        this.backOrdersOptions.add(printBackOrdersBox);

        this.deleteBackOrdersBox.setToolTipText("Grant user priviledge to delete back order items.");
        this.deleteBackOrdersBox.setActionCommand("Delete Back Orders");
        this.deleteBackOrdersBox.setLabel("Delete Back Orders");
        this.deleteBackOrdersBox.addActionListener(new DeleteBackOrdersBoxListener(this));
        this.backOrdersOptions.add(deleteBackOrdersBox);

        this.backOrdersSection.add(backOrdersOptions, BorderLayout.CENTER);

        this.sectionsPanel.add(backOrdersSection);

        this.generalSection.setLayout(new BorderLayout());

        this.generalHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        this.generalHeader.setLayout(new BorderLayout(5, 0));

        this.generalLabel.setText("General");
        this.generalHeader.add(generalLabel, BorderLayout.WEST);

        this.generalText.setLayout(new GridLayout(2, 1));
        this.generalText.add(generalSpacer);

        this.generalSeparator.setDebugGraphicsOptions(javax.swing.DebugGraphics.NONE_OPTION);
        this.generalSeparator.setMinimumSize(new Dimension(0, 2));
        this.generalText.add(generalSeparator);

        this.generalHeader.add(generalText, BorderLayout.CENTER);

        this.generalSection.add(generalHeader, BorderLayout.NORTH);

        this.generalIconPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.generalIconPanel.setMaximumSize(new Dimension(50, 32767));
        this.generalIconPanel.setMinimumSize(new Dimension(50, 32));
        this.generalIconPanel.setPreferredSize(new Dimension(50, 32));
        this.generalIconPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        this.generalIconLabel.setIcon(super.getDrive().loadIcon("data/system/system.vit", "display-32.png", false));
        this.generalIconLabel.setMaximumSize(new Dimension(32, 32));
        this.generalIconLabel.setMinimumSize(new Dimension(32, 32));
        this.generalIconLabel.setPreferredSize(new Dimension(32, 32));
        this.generalIconPanel.add(generalIconLabel);

        this.generalSection.add(generalIconPanel, BorderLayout.WEST);

        // Four rows for four boxes, one of which is hidden at the end of this method.
        this.generalOptions.setLayout(new GridLayout(4, 1));

        this.viewWelcomeBox.setText("View Welcome Screen");
        this.viewWelcomeBox.setToolTipText("Grant user priviledge to view welcome screen.");
        this.viewWelcomeBox.addActionListener(new ViewWelcomeBoxListener(this));
        this.generalOptions.add(viewWelcomeBox);

        this.viewOffersBox.setText("View Offers Tab");
        this.viewOffersBox.setToolTipText("Grant user priviledge to view offers screen.");
        this.viewOffersBox.addActionListener(new ViewOffersBoxListener(this));
        this.generalOptions.add(viewOffersBox);

        this.viewVideoListBox.setText("View Video List");
        this.viewVideoListBox.setToolTipText("Grant user priviledge to select videos from list.");
        this.viewVideoListBox.addActionListener(new ViewVideoListBoxListener(this));
        this.generalOptions.add(viewVideoListBox);

        this.viewAccountBox.setText("View Account Tab");
        this.viewAccountBox.setToolTipText("Grant user priviledge to view account details.");
        this.viewAccountBox.addActionListener(new ViewAccountBoxListener(this));
        this.generalOptions.add(viewAccountBox);

        this.generalSection.add(generalOptions, BorderLayout.CENTER);

        this.sectionsPanel.add(generalSection);

        GridBagConstraints sectionsPanelConstraints;
        sectionsPanelConstraints = new GridBagConstraints();
        sectionsPanelConstraints.anchor = GridBagConstraints.WEST;
        sectionsPanelConstraints.weightx = 1.0;
        this.sectionsHolder.add(sectionsPanel, sectionsPanelConstraints);

        GridBagConstraints sectionsHolderConstraints;
        sectionsHolderConstraints = new GridBagConstraints();
        sectionsHolderConstraints.anchor = GridBagConstraints.WEST;
        sectionsHolderConstraints.weightx = 1.0;
        this.rootPanel.add(sectionsHolder, sectionsHolderConstraints);

        this.resetPanel.setMinimumSize(new Dimension(110, 29));
        this.resetPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 3));

        this.resetPasswordButton.setMnemonic('r');
        this.resetPasswordButton.setText("Reset Password");
        this.resetPasswordButton.setToolTipText("Reset password for selected user.");
        this.resetPasswordButton.setPreferredSize(new Dimension(100, 23));
        this.resetPasswordButton.addActionListener(new ResetPasswordListener(this));
        this.resetPanel.add(resetPasswordButton);

        GridBagConstraints resetPanelConstraints;
        resetPanelConstraints = new GridBagConstraints();
        resetPanelConstraints.gridx = 1;
        resetPanelConstraints.gridy = 1;
        this.rootPanel.add(resetPanel, resetPanelConstraints);

        this.getContentPane().add(rootPanel, BorderLayout.CENTER);

        this.footerPanel.setLayout(new GridLayout(1, 2));

        this.cannotModifyPanel.setLayout(new GridBagLayout());

        // The label starts visible. userListValueChanged then shows it only while the selected
        // user has the logged-in user's name.
        this.cannotModifyLabel.setText("CANNOT MODIFY CURRENT USER!");
        this.cannotModifyLabel.setName("Highlight");
        this.cannotModifyPanel.add(cannotModifyLabel, new GridBagConstraints());

        this.footerPanel.add(cannotModifyPanel);

        this.actionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.okButton.setMnemonic('o');
        this.okButton.setText("OK");
        this.okButton.addActionListener(new UserManagerOkListener(this));
        this.actionPanel.add(okButton);

        this.cancelButton.setMnemonic('c');
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new UserManagerCancelListener(this));
        this.actionPanel.add(cancelButton);

        this.applyButton.setMnemonic('a');
        this.applyButton.setText("Apply");
        // Apply starts disabled and is switched only by setModified, so it is enabled exactly
        // while there are unsaved edits.
        this.applyButton.setEnabled(false);
        this.applyButton.addActionListener(new UserManagerApplyListener(this));
        this.actionPanel.add(applyButton);

        this.footerPanel.add(actionPanel);

        this.getContentPane().add(footerPanel, BorderLayout.SOUTH);

        // pack sizes the window with all boxes visible, so hiding the View Account box afterwards
        // does not shrink the General section.
        this.pack();

        // GridLayout still gives the hidden box its cell, so its row remains as empty space. Each
        // selection still copies the user's flag into it and enables or disables it.
        viewAccountBox.setVisible(false);
    }

    /**
     * Apart from the field's default, this is the only place the flag is written, which keeps it
     * and the Apply button in step.
     */
    private void setModified(boolean modified) {
        this.modified = modified;
        this.applyButton.setEnabled(modified);
    }

    /**
     * Shows the names from userNames in the same order as userStore.getUsers(). Its selected index
     * doubles as the index of the user record being edited, so both lists must be changed
     * together.
     */
    NameList userList;
    private JPanel adminHeader;
    private JLabel adminLabel;
    private JPanel adminText;
    private JLabel adminSpacer;
    private JSeparator adminSeparator;
    private JPanel adminIconPanel;
    private JLabel adminIconLabel;
    private JPanel adminOptions;
    OptionCheckBox manageUsersBox;
    OptionCheckBox viewEditOptionsBox;
    OptionCheckBox exportDataBox;
    private JPanel productsHeader;
    private JLabel productsLabel;
    private JPanel productsText;
    private JLabel productsSpacer;
    private JSeparator productsSeparator;
    private JPanel productsIconPanel;
    private JLabel productsIconLabel;
    private JPanel productsOptions;
    OptionCheckBox printProductsBox;
    OptionCheckBox viewPricingBox;
    OptionCheckBox hideProductsBox;
    private JPanel ordersHeader;
    private JLabel ordersLabel;
    private JPanel ordersText;
    private JLabel ordersSpacer;
    private JSeparator ordersSeparator;
    private JPanel ordersIconPanel;
    private JLabel ordersIconLabel;
    private JPanel ordersOptions;
    OptionCheckBox viewOrdersTabBox;
    OptionCheckBox printOrdersBox;
    OptionCheckBox uploadOrdersBox;
    private JPanel backOrdersHeader;
    private JLabel backOrdersLabel;
    private JPanel backOrdersText;
    private JLabel backOrdersSpacer;
    private JSeparator backOrdersSeparator;
    private JPanel backOrdersIconPanel;
    private JLabel backOrdersIconLabel;
    private JPanel backOrdersOptions;
    OptionCheckBox viewBackOrdersBox;
    OptionCheckBox printBackOrdersBox;
    OptionCheckBox deleteBackOrdersBox;
    private JPanel generalHeader;
    private JLabel generalLabel;
    private JPanel generalText;
    private JLabel generalSpacer;
    private JSeparator generalSeparator;
    private JPanel generalIconPanel;
    private JLabel generalIconLabel;
    private JPanel generalOptions;
    OptionCheckBox viewWelcomeBox;
    OptionCheckBox viewOffersBox;
    OptionCheckBox viewVideoListBox;
    OptionCheckBox viewAccountBox;
    private OptionButton addButton;
    private OptionButton deleteButton;
    OptionButton resetPasswordButton;
    private OptionButton okButton;
    private OptionButton applyButton;
    /**
     * Shows a wait cursor around the save. With no edits nothing is written. Otherwise
     * userStore.saveUsers() is called, and setModified(false) disables Apply again.
     */
    final void saveChanges() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (modified) {
            userStore.saveUsers();
            setModified(false);
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Layout, theme, permission and online-state notifications are accepted and ignored by this
     * dialog; the four overrides below have empty bodies.
     */
    @Override
    final public void applyLayout(StateEvent event) {

    }

    @Override
    final public void applyTheme(StateEvent event) {

    }

    @Override
    final public void onPermissions(UserRecord user) {

    }

    @Override
    final public void setActive(boolean online) {

    }

    /**
     * Does nothing; the names are rebuilt only by reloadUsers when the window is shown.
     */
    final public void onUserListChanged() {

    }

    /**
     * Assigned only in reloadUsers, so it stays null until the window has been shown. The handlers
     * reach it after checking for a selected index, and save and discard touch it only when
     * modified is true.
     */
    UserManager userStore;
    /**
     * Raw list of display names. It is rebuilt on each reload and changed together with
     * userStore.getUsers() on add and delete, so the two lists keep the same order.
     */
    java.util.List userNames;

    /**
     * Fetches the manager again on every call and rebuilds the names from scratch, so names from
     * an earlier showing never linger. Each entry is cast to UserPermissions, so the manager's
     * list must hold only such records. Selecting index 0 makes the first user the one the boxes
     * and handlers work on.
     */
    final public void reloadUsers() {
        userStore = super.getDrive().getUserManager();
        userNames.clear();
        for (Object user : userStore.getUsers()) {
            userNames.add(((UserPermissions) user).getName());
        }
        userList.setListData(userNames.toArray());
        userList.setSelectedIndex(0);
        super.selectPage(1);
    }

    /** Opens over the users as they are stored now. */
    @Override
    public void showWindow(int page) {
        // Reloading before super.showWindow means the list is filled before the window appears.
        // OK, Cancel and window closing have already saved or discarded any earlier edits.
        reloadUsers();
        super.showWindow(page);
    }

    /**
     * Only when there are unsaved edits does it call loadUsers and clear the flag; with none it
     * does nothing. userNames is not rebuilt here, because each caller dismisses right afterwards
     * and the next showWindow rebuilds it.
     */
    final public void discardChanges() {
        if (modified) {
            userStore.loadUsers();
            setModified(false);
        }
    }

    /**
     * Takes the same steps as Cancel, so closing the window follows the discard path rather than
     * the save path.
     */
    void formWindowClosing(WindowEvent event) {
        discardChanges();
        dismiss();
    }

    /**
     * A negative index means nothing is selected, and then nothing is touched. Otherwise the user
     * at the same index in userStore.getUsers() fills all sixteen boxes, and then the lock rules
     * run. For example, with 'Admin' logged in, selecting 'Logout - Guest' disables everything
     * except Print Products, View Video List and View Welcome Screen, and hides the warning.
     * Selecting 'Admin' disables all except Reset Password and shows the warning.
     */
    void userListValueChanged(ListSelectionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            UserPermissions user = (UserPermissions) userStore.getUsers().get(userList.getSelectedIndex());
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            exportDataBox.setSelected(user.getCanExport());
            hideProductsBox.setSelected(user.getCanHideProducts());
            manageUsersBox.setSelected(user.getCanManageUsers());
            printOrdersBox.setSelected(user.getCanPrintOrders());
            printProductsBox.setSelected(user.getCanPrintProduct());
            printBackOrdersBox.setSelected(user.getCanPrintBackOrderItems());
            deleteBackOrdersBox.setSelected(user.getCanDeleteBackOrderItems());
            uploadOrdersBox.setSelected(user.getCanUploadOrders());
            viewAccountBox.setSelected(user.getCanViewAccountScreen());
            viewOffersBox.setSelected(user.getCanViewOffersScreen());
            viewEditOptionsBox.setSelected(user.getCanViewOptions());
            viewPricingBox.setSelected(user.getCanViewProductPricing());
            viewOrdersTabBox.setSelected(user.getCanViewOrdersScreen());
            viewBackOrdersBox.setSelected(user.getCanViewBackOrderItemsScreen());
            viewVideoListBox.setSelected(user.getCanViewVideoList());
            viewWelcomeBox.setSelected(user.getCanViewWelcomeScreen());
            // Built-in users and the logged-in user are locked; the guest keeps a few options editable
            if (user.getName().equals("Admin") | user.getName().equals("Logout - Guest")
                    | user.getName().equals(super.getDrive().getCurrentUser().getName())) {
                // The non-short-circuit | evaluates all three comparisons, and names are compared
                // with exact case. Delete stays disabled for every locked user. Only that disabled
                // button keeps the logged-in user from being deleted, because
                // deleteButtonActionPerformed itself refuses only 'Admin' and 'Logout - Guest'.
                setEnabled(false);
                if (user.getName().equals("Logout - Guest")) {
                    printProductsBox.setEnabled(true);
                    viewVideoListBox.setEnabled(true);
                    viewWelcomeBox.setEnabled(true);
                } else {
                    // Admin and the logged-in user keep Reset Password enabled; the guest does
                    // not.
                    resetPasswordButton.setEnabled(true);
                }
            } else {
                setEnabled(true);
            }
            // Compared by exact name against the drive's current user, the same test as the third
            // lock condition above.
            if (user.getName().equals(super.getDrive().getCurrentUser().getName())) {
                cannotModifyLabel.setVisible(true);
            } else {
                cannotModifyLabel.setVisible(false);
            }
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * The loop ends only when name is non-null. Cancelling the prompt returns null, which becomes
     * "" so the loop exits and nothing is added. An empty entry shows a message and asks again. A
     * name that matches an existing one ignoring case, such as 'admin' when 'Admin' exists, shows
     * a message and asks again. A name of only spaces is not equal to "" and is accepted.
     */
    void addButtonActionPerformed(ActionEvent event) {
        String name = null;
        while (name == null) {
            if ((name = super.getDrive().showInputDialog("Please enter username:", "Enter Username", "", JOptionPane.ERROR_MESSAGE,
                    "Enter username.")) == null) {
                name = "";
                continue;
            }
            if (name.equals("")) {
                super.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(),
                        "No Username Entered.\n\nPlease enter username.", "No Username Entered", true);
                name = null;
                continue;
            }
            for (Object user : userStore.getUsers()) {
                if (name.toLowerCase().equals(((UserPermissions) user).getName().toLowerCase())) {
                    super.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(),
                            "Username '" + name + "' already exists.\n\nPlease enter a different username.",
                            "Username Already Exists", false);
                    name = null;
                    break;
                }
            }
        }
        // The new name is appended to userNames and selected at the end, so the list and
        // userStore.getUsers() stay aligned only if addUser also adds its record at the end. Apply
        // becomes enabled, and nothing is stored until OK or Apply.
        if (!name.equals("")) {
            userStore.addUser(name);
            userNames.add(name);
            userList.setListData(userNames.toArray());
            userList.setSelectedIndex(userNames.size() - 1);
            setModified(true);
        }
    }

    /**
     * Only 'Admin' and 'Logout - Guest' are refused here, by exact name. A refusal shows a
     * message, while answering No returns without one.
     */
    void deleteButtonActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            String name = (String) userList.getSelectedValue();
            if (!name.equals("Admin") && !name.equals("Logout - Guest")) {
                if (super.getDrive().showConfirm(this, "Delete user '" + name + "'.\n\nAre you sure?",
                        "Delete User?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // getSelectedIndex returns an int, so userNames.remove uses the
                    // List.remove(int) overload and removes by position. This matches the removal
                    // from userStore.getUsers() at the same index.
                    int index = userList.getSelectedIndex();
                    userStore.getUsers().remove(index);
                    userNames.remove(userList.getSelectedIndex());
                    userList.setListData(userNames.toArray());
                    // The selection stays at the same position, so the next user moves into it;
                    // deleting the last entry moves the selection back one. For example, with five
                    // users, deleting index 2 selects the user formerly at index 3, while deleting
                    // index 4 leaves four users and selects index 3.
                    if (index < userNames.size()) {
                        userList.setSelectedIndex(index);
                    } else {
                        userList.setSelectedIndex(userNames.size() - 1);
                    }
                    setModified(true);
                }
                return;
            }
            super.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(),
                    "Cannot Delete 'Admin' or 'Logout - Guest' users.", "Cannot Delete", true);
        }
    }

    /**
     * Writes the box's new state into the UserPermissions record at the selected index and marks
     * the dialog modified. The other box handlers below follow the same pattern, each with its own
     * setter. The change lives only in the record until saveChanges, and Cancel or closing the
     * window sends it through discardChanges instead. With no selection the click is ignored.
     */
    void manageUsersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanManageUsers(manageUsersBox.isSelected());
            setModified(true);
        }
    }

    /**
     * View/Edit Options writes the setCanViewOptions flag.
     */
    void viewEditOptionsBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewOptions(viewEditOptionsBox.isSelected());
            setModified(true);
        }
    }

    void exportDataBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanExport(exportDataBox.isSelected());
            setModified(true);
        }
    }

    /**
     * Print Products is one of three boxes left enabled for 'Logout - Guest', so this handler can
     * change the guest record.
     */
    void printProductsBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanPrintProduct(printProductsBox.isSelected());
            setModified(true);
        }
    }

    void viewPricingBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewProductPricing(viewPricingBox.isSelected());
            setModified(true);
        }
    }

    void hideProductsBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanHideProducts(hideProductsBox.isSelected());
            setModified(true);
        }
    }

    void viewOrdersTabBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewOrdersScreen(viewOrdersTabBox.isSelected());
            setModified(true);
        }
    }

    void printOrdersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanPrintOrders(printOrdersBox.isSelected());
            setModified(true);
        }
    }

    void uploadOrdersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanUploadOrders(uploadOrdersBox.isSelected());
            setModified(true);
        }
    }

    /**
     * The three back-order boxes write the BackOrderItems flags; this one sets the flag for the
     * screen.
     */
    void viewBackOrdersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewBackOrderItemsScreen(viewBackOrdersBox.isSelected());
            setModified(true);
        }
    }

    void printBackOrdersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanPrintBackOrderItems(printBackOrdersBox.isSelected());
            setModified(true);
        }
    }

    void deleteBackOrdersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanDeleteBackOrderItems(deleteBackOrdersBox.isSelected());
            setModified(true);
        }
    }

    /**
     * Also left enabled for 'Logout - Guest', like Print Products and View Video List.
     */
    void viewWelcomeBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewWelcomeScreen(viewWelcomeBox.isSelected());
            setModified(true);
        }
    }

    void viewOffersBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewOffersScreen(viewOffersBox.isSelected());
            setModified(true);
        }
    }

    /**
     * The third box that stays editable for the guest user.
     */
    void viewVideoListBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewVideoList(viewVideoListBox.isSelected());
            setModified(true);
        }
    }

    /**
     * The View Account box is hidden at the end of initComponents, so a click cannot reach this
     * handler while it stays hidden.
     */
    void viewAccountBoxActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex()))
                    .setCanViewAccountScreen(viewAccountBox.isSelected());
            setModified(true);
        }
    }

    /**
     * After confirmation, sets the in-memory record's password to an empty string. Like the box
     * edits, it is stored only through OK or Apply and otherwise goes through the discard path.
     * The button is enabled for ordinary users, 'Admin' and the logged-in user, but disabled for
     * 'Logout - Guest'.
     */
    void resetPasswordButtonActionPerformed(ActionEvent event) {
        if (userList.getSelectedIndex() >= 0) {
            String name = (String) userList.getSelectedValue();
            if (super.getDrive().showConfirm(this,
                    "Reset password for user '" + name + "'.\n\nAre you sure?", "Reset Password?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                ((UserPermissions) userStore.getUsers().get(userList.getSelectedIndex())).setPassword("");
                setModified(true);
                super.getDrive().showMessage(this,
                        "Password reset to blank.\n\nPlease use the option in the tools menu to change this password.",
                        "Password Reset");
            }
        }
    }

    /**
     * Saves before dismissing; with no edits saveChanges writes nothing.
     */
    void okButtonActionPerformed(ActionEvent event) {
        saveChanges();
        dismiss();
    }

    void cancelButtonActionPerformed(ActionEvent event) {
        discardChanges();
        dismiss();
    }

    /**
     * Saves but keeps the dialog open, leaving the current selection and boxes as they are.
     */
    void applyButtonActionPerformed(ActionEvent event) {
        saveChanges();
    }

    private OptionButton cancelButton;

    /**
     * Toggled by userListValueChanged to mark the logged-in user.
     */
    JLabel cannotModifyLabel;
    private javax.swing.JPanel actionPanel;
    private javax.swing.JPanel adminSection;
    private javax.swing.JPanel backOrdersSection;
    private javax.swing.JPanel cannotModifyPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel generalSection;
    private javax.swing.JPanel ordersSection;
    private javax.swing.JPanel productsSection;
    private javax.swing.JPanel resetPanel;
    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel sectionsHolder;
    private javax.swing.JPanel userButtonPanel;
    private javax.swing.JPanel userListHolder;
    private javax.swing.JPanel userListPanel;
    private javax.swing.JScrollPane userListScroll;
    /**
     * False at construction and after each save or discard. Every edit handler sets it to true
     * through setModified.
     */
    private boolean modified;
    private javax.swing.JPanel sectionsPanel;
}
