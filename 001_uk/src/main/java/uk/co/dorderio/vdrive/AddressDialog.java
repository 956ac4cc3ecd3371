/*
 * Builds a Swing dialog that edits one Address in place. setAddress copies the given object's
 * fields into text fields and clears the modified flag. Key listeners such as CountryKeyListener
 * set modified whenever the user types. OkButtonListener checks the form and writes it back into
 * the same Address, but only when modified is set. close(), which the title-bar close button also
 * reaches, clears modified and dismisses without writing anything back. The listener classes sit
 * in this package and read the fields directly, so the fields stay package-private.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.ui.PatternTextField;

@SuppressWarnings("serial")
public class AddressDialog extends BaseDialog {
    /**
     * The caller's own Address object. OK writes into it, so setAddress must be called before the
     * user types and presses OK, or the save step dereferences null.
     */
    Address address;
    /**
     * Set by key listeners when the user types, and cleared by setAddress and close().
     * OkButtonListener validates and saves only while it is true.
     */
    boolean modified;
    /**
     * The form fields have package access so that OkButtonListener can read and focus them.
     */
    PatternTextField idField;
    PatternTextField nameField;
    PatternTextField buildingField;
    PatternTextField streetField;
    PatternTextField areaField;
    PatternTextField townField;
    PatternTextField countyField;
    PatternTextField postcodeField;
    PatternTextField countryField;
    PatternTextField telephoneField;
    PatternTextField emailField;
    PatternTextField websiteField;
    /**
     * The layout panels and labels below are built and nested only in initComponents and are not
     * touched after that.
     */
    private JPanel addressFieldsPanel;
    private JLabel addressLabel;
    private JPanel addressPanel;
    private OptionButton cancelButton;
    private JPanel buttonPanel;
    private JPanel contactPanel;
    private OptionButton okButton;
    private JPanel headerPanel;
    private JPanel addressSpacer;
    private JPanel contactFieldsPanel;
    private JLabel contactLabel;
    private JPanel contactSpacer;
    private JPanel detailsPanel;
    private JLabel nameLabel;
    private JLabel buildingLabel;
    private JLabel emailLabel;
    private JLabel countyLabel;
    private JLabel streetLabel;
    private JLabel countryLabel;
    private JLabel telephoneLabel;
    private JPanel postcodePanel;
    private JPanel namePanel;
    private JLabel websiteLabel;
    private JPanel streetPanel;
    private JPanel emailPanel;
    private JPanel buildingPanel;
    private JPanel countyPanel;
    private JPanel areaPanel;
    private JPanel websitePanel;
    private JLabel areaLabel;
    private JLabel introLabel;
    private JPanel countryPanel;
    private JLabel townLabel;
    private JPanel telephonePanel;
    private JLabel postcodeLabel;
    private JPanel idPanel;
    private JLabel idLabel;
    private JPanel townPanel;

    /**
     * initComponents has to run first, because it creates okButton. Making okButton the root
     * pane's default button lets Enter in any field fire OkButtonListener.
     */
    public AddressDialog(VDrive vDrive, MainWindow mainWindow) {
        super(vDrive, mainWindow);
        initComponents();
        configure(vDrive.isOnline(), vDrive.getPermissions(), vDrive.getOptions());
        getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * Once OK has saved the form, this stays true, because the OK handler never resets it.
     * setAddress and close() reset it to false.
     */
    public final boolean isModified() {
        return this.modified;
    }

    /**
     * Returns the same object that was passed to setAddress, with any values OK saved written into
     * it in place.
     */
    public final Address getAddress() {
        return this.address;
    }

    /**
     * setText calls made here are not key events, so they don't mark the form as modified.
     * Clearing the flag last discards any edit state left from the dialog's previous use.
     */
    public final void setAddress(Address address) {
        this.address = address;
        this.idField.setIntValue(address.getAddressId());
        this.nameField.setText(address.getName());
        this.buildingField.setText(address.getBuilding());
        this.streetField.setText(address.getStreet());
        this.areaField.setText(address.getArea());
        this.townField.setText(address.getTown());
        this.countyField.setText(address.getCounty());
        this.postcodeField.setText(address.getPostcode());
        this.countryField.setText(address.getCountry());
        this.telephoneField.setText(address.getTelephone());
        this.emailField.setText(address.getEmail());
        this.websiteField.setText(address.getWebsite());

        this.modified = false;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // All components are created before any of them is configured. Header, details and buttons
        // then go to the NORTH, CENTER and SOUTH of the content pane.
        this.headerPanel = new JPanel();
        this.introLabel = new JLabel();
        this.detailsPanel = new JPanel();
        this.idPanel = new JPanel();
        this.idLabel = new JLabel();
        this.idField = new PatternTextField();
        this.addressPanel = new JPanel();
        this.addressLabel = new JLabel();
        this.addressSpacer = new JPanel();
        this.addressFieldsPanel = new JPanel();
        this.namePanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new PatternTextField();
        this.buildingPanel = new JPanel();
        this.buildingLabel = new JLabel();
        this.buildingField = new PatternTextField();
        this.streetPanel = new JPanel();
        this.streetLabel = new JLabel();
        this.streetField = new PatternTextField();
        this.areaPanel = new JPanel();
        this.areaLabel = new JLabel();
        this.areaField = new PatternTextField();
        this.townPanel = new JPanel();
        this.townLabel = new JLabel();
        this.townField = new PatternTextField();
        this.countyPanel = new JPanel();
        this.countyLabel = new JLabel();
        this.countyField = new PatternTextField();
        this.postcodePanel = new JPanel();
        this.postcodeLabel = new JLabel();
        this.postcodeField = new PatternTextField();
        this.countryPanel = new JPanel();
        this.countryLabel = new JLabel();
        this.countryField = new PatternTextField();
        this.contactPanel = new JPanel();
        this.contactLabel = new JLabel();
        this.contactSpacer = new JPanel();
        this.contactFieldsPanel = new JPanel();
        this.telephonePanel = new JPanel();
        this.telephoneLabel = new JLabel();
        this.telephoneField = new PatternTextField();
        this.emailPanel = new JPanel();
        this.emailLabel = new JLabel();
        this.emailField = new PatternTextField();
        this.websitePanel = new JPanel();
        this.websiteLabel = new JLabel();
        this.websiteField = new PatternTextField();
        this.buttonPanel = new JPanel();
        this.okButton = new OptionButton();
        this.cancelButton = new OptionButton();

        // Closing from the title bar is routed through AddressWindowListener to close(), which
        // discards edits instead of running validation.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Address Details");
        setIconImage(VDrive.loadIcon("data/system/system.vit", "account-15.png", false).getImage());
        // The size is fixed at the one pack() works out from the preferred sizes at the end of
        // this method.
        setResizable(false);
        addWindowListener(new AddressWindowListener(this));

        this.headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 3, 4));
        this.headerPanel.setLayout(new BorderLayout());

        this.introLabel.setText("Please enter/check your account details:");
        // This fixed 300-pixel width sets a lower bound on the width pack() gives the dialog.
        this.introLabel.setMaximumSize(new Dimension(300, 14));
        this.introLabel.setMinimumSize(new Dimension(300, 14));
        this.introLabel.setPreferredSize(new Dimension(300, 14));
        this.headerPanel.add(this.introLabel, BorderLayout.CENTER);

        getContentPane().add(this.headerPanel, BorderLayout.NORTH);

        this.detailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        this.detailsPanel.setLayout(new BorderLayout());

        this.idPanel.setLayout(new BorderLayout());

        this.idLabel.setText("ID:");
        // 85 is the 75-pixel label width plus the width of the spacer panel that indents the
        // address and contact rows, so the ID field lines up with the fields below.
        this.idLabel.setMaximumSize(new Dimension(85, 19));
        this.idLabel.setMinimumSize(new Dimension(85, 19));
        this.idLabel.setPreferredSize(new Dimension(85, 19));
        this.idPanel.add(this.idLabel, BorderLayout.WEST);

        this.idField.setToolTipText("Enter address ID - must be the same as at Acme Wholesale Desk.");
        // The 5-character limit and the 1-to-5-digit pattern together bound the id.
        // OkButtonListener still rejects an id whose value is 0, which the pattern allows.
        this.idField.setMaxLength(5);
        this.idField.setPattern("[0-9]{1,5}");
        this.idField.addKeyListener(new IdKeyListener(this));
        this.idPanel.add(this.idField, BorderLayout.CENTER);

        this.detailsPanel.add(this.idPanel, BorderLayout.NORTH);

        // The 3-pixel top border spaces the Address section from the ID row. The Contact section
        // uses the same gap.
        this.addressPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        this.addressPanel.setLayout(new BorderLayout());

        this.addressLabel.setText("Address:");
        this.addressPanel.add(this.addressLabel, BorderLayout.NORTH);

        this.addressSpacer.setMaximumSize(new Dimension(10, 10));
        // The empty spacer panel in WEST indents the address rows under the "Address:" heading.
        this.addressPanel.add(this.addressSpacer, BorderLayout.WEST);

        // Eight rows, one per panel added below, with a 3-pixel vertical gap. The order of the add
        // calls sets the row order from name down to country.
        this.addressFieldsPanel.setLayout(new GridLayout(8, 1, 0, 3));

        this.namePanel.setLayout(new BorderLayout());

        this.nameLabel.setText("Name:");
        this.nameLabel.setMaximumSize(new Dimension(75, 19));
        this.nameLabel.setMinimumSize(new Dimension(75, 19));
        this.nameLabel.setPreferredSize(new Dimension(75, 19));
        this.namePanel.add(this.nameLabel, BorderLayout.WEST);

        this.nameField.setToolTipText("Enter building number/name.");
        this.nameField.addKeyListener(new NameKeyListener(this));
        this.namePanel.add(this.nameField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.namePanel);

        this.buildingPanel.setLayout(new BorderLayout());

        this.buildingLabel.setText("Building:");
        this.buildingLabel.setMaximumSize(new Dimension(75, 19));
        this.buildingLabel.setMinimumSize(new Dimension(75, 19));
        this.buildingLabel.setPreferredSize(new Dimension(75, 19));
        this.buildingPanel.add(this.buildingLabel, BorderLayout.WEST);

        this.buildingField.setToolTipText("Enter building number/name.");
        this.buildingField.addKeyListener(new BuildingKeyListener(this));
        this.buildingPanel.add(this.buildingField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.buildingPanel);

        this.streetPanel.setLayout(new BorderLayout());

        this.streetLabel.setText("Street:");
        this.streetLabel.setMaximumSize(new Dimension(75, 19));
        this.streetLabel.setMinimumSize(new Dimension(75, 19));
        this.streetLabel.setPreferredSize(new Dimension(75, 19));
        this.streetPanel.add(this.streetLabel, BorderLayout.WEST);

        this.streetField.setToolTipText("Enter street name.");
        this.streetField.addKeyListener(new StreetKeyListener(this));
        this.streetPanel.add(this.streetField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.streetPanel);

        this.areaPanel.setLayout(new BorderLayout());

        this.areaLabel.setText("Area/Town:");
        this.areaLabel.setMaximumSize(new Dimension(75, 19));
        this.areaLabel.setMinimumSize(new Dimension(75, 19));
        this.areaLabel.setPreferredSize(new Dimension(75, 19));
        this.areaPanel.add(this.areaLabel, BorderLayout.WEST);

        this.areaField.setToolTipText("Enter area/town name.");
        this.areaField.addKeyListener(new AreaKeyListener(this));
        this.areaPanel.add(this.areaField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.areaPanel);

        this.townPanel.setLayout(new BorderLayout());

        this.townLabel.setText("Town/City:");
        this.townLabel.setMaximumSize(new Dimension(75, 19));
        this.townLabel.setMinimumSize(new Dimension(75, 19));
        this.townLabel.setPreferredSize(new Dimension(75, 19));
        this.townPanel.add(this.townLabel, BorderLayout.WEST);

        this.townField.setToolTipText("Enter town/city name.");
        this.townField.addKeyListener(new TownKeyListener(this));
        this.townPanel.add(this.townField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.townPanel);

        this.countyPanel.setLayout(new BorderLayout());

        this.countyLabel.setText("County:");
        this.countyLabel.setMaximumSize(new Dimension(75, 19));
        this.countyLabel.setMinimumSize(new Dimension(75, 19));
        this.countyLabel.setPreferredSize(new Dimension(75, 19));
        this.countyPanel.add(this.countyLabel, BorderLayout.WEST);

        this.countyField.setToolTipText("Enter town/city name.");
        this.countyField.addKeyListener(new CountyKeyListener(this));
        this.countyPanel.add(this.countyField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.countyPanel);

        this.postcodePanel.setLayout(new BorderLayout());

        this.postcodeLabel.setText("Postcode:");
        this.postcodeLabel.setMaximumSize(new Dimension(75, 19));
        this.postcodeLabel.setMinimumSize(new Dimension(75, 19));
        this.postcodeLabel.setPreferredSize(new Dimension(75, 19));
        this.postcodePanel.add(this.postcodeLabel, BorderLayout.WEST);

        this.postcodeField.setToolTipText("Enter postcode.");
        this.postcodeField.addKeyListener(new PostcodeKeyListener(this));
        this.postcodePanel.add(this.postcodeField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.postcodePanel);

        this.countryPanel.setLayout(new BorderLayout());

        this.countryLabel.setText("Country:");
        this.countryLabel.setMaximumSize(new Dimension(75, 19));
        this.countryLabel.setMinimumSize(new Dimension(75, 19));
        this.countryLabel.setPreferredSize(new Dimension(75, 19));
        this.countryPanel.add(this.countryLabel, BorderLayout.WEST);

        this.countryField.setToolTipText("Enter postcode.");
        this.countryField.addKeyListener(new CountryKeyListener(this));
        this.countryPanel.add(this.countryField, BorderLayout.CENTER);

        this.addressFieldsPanel.add(this.countryPanel);

        this.addressPanel.add(this.addressFieldsPanel, BorderLayout.CENTER);

        this.detailsPanel.add(this.addressPanel, BorderLayout.CENTER);

        this.contactPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        this.contactPanel.setLayout(new BorderLayout());

        this.contactLabel.setText("Contact:");
        this.contactPanel.add(this.contactLabel, BorderLayout.NORTH);

        this.contactSpacer.setMaximumSize(new Dimension(10, 10));
        this.contactPanel.add(this.contactSpacer, BorderLayout.WEST);

        // Three rows, for telephone, email and website.
        this.contactFieldsPanel.setLayout(new GridLayout(3, 1, 0, 3));

        this.telephonePanel.setLayout(new BorderLayout());

        this.telephoneLabel.setText("Telephone:");
        this.telephoneLabel.setMaximumSize(new Dimension(75, 19));
        this.telephoneLabel.setMinimumSize(new Dimension(75, 19));
        this.telephoneLabel.setPreferredSize(new Dimension(75, 19));
        this.telephonePanel.add(this.telephoneLabel, BorderLayout.WEST);

        this.telephoneField.setToolTipText("Enter telephone number.");
        this.telephoneField.addKeyListener(new TelephoneKeyListener(this));
        this.telephonePanel.add(this.telephoneField, BorderLayout.CENTER);

        this.contactFieldsPanel.add(this.telephonePanel);

        this.emailPanel.setLayout(new BorderLayout());

        this.emailLabel.setText("Email:");
        this.emailLabel.setMaximumSize(new Dimension(75, 19));
        this.emailLabel.setMinimumSize(new Dimension(75, 19));
        this.emailLabel.setPreferredSize(new Dimension(75, 19));
        this.emailPanel.add(this.emailLabel, BorderLayout.WEST);

        this.emailField.setToolTipText("Enter telephone number.");
        this.emailField.addKeyListener(new EmailKeyListener(this));
        this.emailPanel.add(this.emailField, BorderLayout.CENTER);

        this.contactFieldsPanel.add(this.emailPanel);

        this.websitePanel.setLayout(new BorderLayout());

        this.websiteLabel.setText("Website:");
        this.websiteLabel.setMaximumSize(new Dimension(75, 19));
        this.websiteLabel.setMinimumSize(new Dimension(75, 19));
        this.websiteLabel.setPreferredSize(new Dimension(75, 19));
        this.websitePanel.add(this.websiteLabel, BorderLayout.WEST);

        this.websiteField.setToolTipText("Enter website address.");
        this.websiteField.addKeyListener(new WebsiteKeyListener(this));
        this.websitePanel.add(this.websiteField, BorderLayout.CENTER);

        this.contactFieldsPanel.add(this.websitePanel);

        this.contactPanel.add(this.contactFieldsPanel, BorderLayout.CENTER);

        // Inside detailsPanel, the ID row is NORTH, the address block is CENTER and the contact
        // block is SOUTH.
        this.detailsPanel.add(this.contactPanel, BorderLayout.SOUTH);

        getContentPane().add(this.detailsPanel, BorderLayout.CENTER);

        // The buttons are right-aligned, with OK before Cancel in the order they are added.
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.okButton.setMnemonic('o');
        this.okButton.setText("OK");
        this.okButton.setMargin(new Insets(2, 14, 2, 14));
        // The listener keeps a reference to this dialog and reads its package-private fields and
        // address when OK fires.
        this.okButton.addActionListener(new OkButtonListener(this));
        this.buttonPanel.add(this.okButton);

        this.cancelButton.setMnemonic('c');
        this.cancelButton.setText("Cancel");
        this.cancelButton.setMargin(new Insets(2, 14, 2, 14));
        this.cancelButton.addActionListener(new AddressCancelListener(this));
        this.buttonPanel.add(this.cancelButton);

        getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

        // Must come after every component has been added, because the dialog cannot be resized to
        // make up for a size computed too early.
        pack();
    }

    public final void resetForm() {
    }

    /**
     * Clears modified before dismissing so that isModified reports no save. The form text and the
     * Address object are left as they are.
     */
    public final void close()
    {
        this.modified = false;
        this.dismiss();
    }

    /**
     * Changes editable and enabled together, so a locked id field is both read-only and disabled.
     */
    public final void setIdEditable(boolean isEditable) {
        this.idField.setEditable(isEditable);
        this.idField.setEnabled(isEditable);
    }

    /**
     * Shows the window through the inherited showWindow, then puts the caret in the building
     * field.
     */
    public final void focusBuilding() {
        super.showWindow(1);
        this.buildingField.grabFocus();
    }

    // Swallows further typing once the caret is past the eighth postcode character.
    final void postcodeKeyTyped(KeyEvent evt) {
        // Selection start above 7 means the caret is at index 8 or later. With "AB12 3CD" (8
        // characters) and the caret at the end, the next key is swallowed. A consumed key does not
        // set modified. Typing earlier in a full field is not blocked, so OkButtonListener also
        // checks the length.
        if (this.postcodeField.getSelectionStart() > 7) {
            evt.consume();
            return;
        }
        this.modified = true;
    }

    /**
     * These BaseDialog hooks are empty overrides, so theme, permission, active-state and layout
     * events leave this dialog unchanged.
     */
    @Override
    public final void applyTheme(StateEvent event) {
    }

    @Override
    public final void onPermissions(UserRecord user) {
    }

    @Override
    public final void setActive(boolean value) {
    }

    @Override
    public final void applyLayout(StateEvent event) {
    }
}
