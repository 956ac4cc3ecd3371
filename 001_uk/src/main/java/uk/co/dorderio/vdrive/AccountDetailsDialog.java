/*
 * Builds and runs a dialog for editing one account: its trading name, payment band, settlement
 * discount and list of addresses. loadAccount copies a ProductGroup into the fields and clears the
 * changed flag. Small listener classes in this package then set changed on typed keys and combo
 * changes, edit the account's address lines directly through Add, Edit and Delete, and read the
 * package-visible fields when OK is pressed. OK writes the name, band and settlement back only
 * when changed is set. Cancel and the window's close box both go through cancel, which clears the
 * flag and dismisses the dialog.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.controls.ComboBox;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.ui.PatternTextField;
import uk.co.dorderio.vdrive.ui.NameList;

public class AccountDetailsDialog extends BaseDialog
{
  /**
   * Set to true by the key, combo and address listeners, and cleared by loadAccount and cancel;
   * the OK listener validates and saves only while it is true.
   */
  boolean changed;
  /**
   * Set by loadAccount, which must run before the Add, Edit, Delete or OK buttons are used,
   * because their listeners and isValidAddressIndex read it directly.
   */
  ProductGroup account;
  private JLabel bandLabel;
  private JLabel introLabel;
  private JLabel tradingNameLabel;
  private JLabel offersLabel;
  private JLabel settlementLabel;
  private JPanel bandPanel;
  private JPanel buttonPanel;
  private JPanel mainPanel;
  private JPanel offersSpacerPanel;
  private JPanel headerPanel;
  private JPanel tradingNamePanel;
  private JPanel offersLeftPanel;
  private JPanel offersRowPanel;
  private JPanel bandSettlementRowPanel;
  private JPanel settlementPanel;
  private JPanel fieldsPanel;
  private JPanel addressesPanel;
  private JPanel addressButtonPanel;
  private JScrollPane addressScrollPane;
  /**
   * Package-visible so the OK listener can move focus here when the account has no addresses.
   */
  OptionButton addButton;
  private OptionButton cancelButton;
  private OptionButton deleteButton;
  private OptionButton editButton;
  private OptionButton okButton;
  /**
   * This combo, the address list and both text fields are package-visible because the listener
   * classes read and refresh them directly.
   */
  ComboBox bandCombo;
  private ComboBox offersCombo;
  NameList addressList;
  PatternTextField tradingNameField;
  PatternTextField settlementField;

  /**
   * Creates an AccountDetailsDialog.
   * @param owner VDrive The application's main class
   * @param window The main window
   */
  public AccountDetailsDialog(VDrive owner, MainWindow window)
  {
    super(owner, window);
    // All components are created first; the steps below configure and nest them top to bottom:
    // header, fields, addresses, then the OK and Cancel row.
    this.headerPanel = new JPanel();
    this.introLabel = new JLabel();
    this.mainPanel = new JPanel();
    this.fieldsPanel = new JPanel();
    this.tradingNamePanel = new JPanel();
    this.tradingNameLabel = new JLabel();
    this.tradingNameField = new PatternTextField();
    this.bandSettlementRowPanel = new JPanel();
    this.bandPanel = new JPanel();
    this.bandLabel = new JLabel();
    this.bandCombo = new ComboBox();
    this.settlementPanel = new JPanel();
    this.settlementLabel = new JLabel();
    this.settlementField = new PatternTextField();
    this.offersRowPanel = new JPanel();
    this.offersLeftPanel = new JPanel();
    this.offersLabel = new JLabel();
    this.offersCombo = new ComboBox();
    this.offersSpacerPanel = new JPanel();
    this.addressesPanel = new JPanel();
    this.addressButtonPanel = new JPanel();
    this.addButton = new OptionButton();
    this.editButton = new OptionButton();
    this.deleteButton = new OptionButton();
    this.addressScrollPane = new JScrollPane();
    this.addressList = new NameList();
    this.buttonPanel = new JPanel();
    this.okButton = new OptionButton();
    this.cancelButton = new OptionButton();

    // Closing is handled by AccountWindowListener, which calls cancel, so the close box acts
    // exactly like the Cancel button.
    this.setDefaultCloseOperation(
      JFrame.DO_NOTHING_ON_CLOSE);
    this.setTitle("Account Details");
    this.setIconImage(
      VDrive.loadIcon("data/system/system.vit","account-15.png", false).getImage());
    this.setResizable(false);
    this.addWindowListener(
      new AccountWindowListener(this));
    this.headerPanel.setBorder(
      BorderFactory.createEmptyBorder(2,4,3,4));
    this.headerPanel.setLayout(
      new BorderLayout());
    this.introLabel.setText("Please enter/check your account details:");
    // The intro label's fixed 300-pixel width is one of the preferred sizes that pack uses when it
    // sizes the dialog.
    this.introLabel.setMaximumSize(
      new Dimension(300,14));
    this.introLabel.setMinimumSize(
      new Dimension(300,14));
    this.introLabel.setPreferredSize(
      new Dimension(300,14));
    this.headerPanel.add(
      this.introLabel, BorderLayout.CENTER);
    this.getContentPane().add(
      this.headerPanel, BorderLayout.NORTH);
    this.mainPanel.setBorder(
      BorderFactory.createEmptyBorder(0,4,0,4));
    this.mainPanel.setLayout(
      new BorderLayout(
        0,10));
    // Three equal-height rows, 5 pixels apart: trading name, band with settlement, and offers.
    this.fieldsPanel.setLayout(
      new GridLayout(3,1,0,5));
    this.tradingNamePanel.setBorder(
      BorderFactory.createEmptyBorder(3,0,0,0));
    this.tradingNamePanel.setMinimumSize(
      new Dimension(96,22));
    this.tradingNamePanel.setPreferredSize(
      new Dimension(96,22));
    this.tradingNamePanel.setLayout(
      new BorderLayout());
    this.tradingNameLabel.setText("Trading Name:");
    // The trading name, band and offers labels share a fixed width of 85, so each of their fields
    // starts at the same offset within its row or column.
    this.tradingNameLabel.setMaximumSize(
      new Dimension(85,19));
    this.tradingNameLabel.setMinimumSize(
      new Dimension(85,19));
    this.tradingNameLabel.setPreferredSize(
      new Dimension(85,19));
    this.tradingNamePanel.add(this.tradingNameLabel,BorderLayout.WEST);
    this.tradingNameField.setToolTipText(
      "Enter business name.");
    this.tradingNameField.setRequired(true);
    this.tradingNameField.addKeyListener(
      new TradingNameKeyListener(this));
    this.tradingNamePanel.add(this.tradingNameField,BorderLayout.CENTER);
    this.fieldsPanel.add(this.tradingNamePanel);
    // Two equal columns with a 15-pixel gap: band on the left and settlement on the right.
    this.bandSettlementRowPanel.setLayout(
      new GridLayout(
        1,
        2,
        15,
        0));
    this.bandPanel.setLayout(
      new BorderLayout());
    this.bandLabel.setText("Band:");
    this.bandLabel.setMaximumSize(
      new Dimension(85,19));
    this.bandLabel.setMinimumSize(
      new Dimension(85,19));
    this.bandLabel.setPreferredSize(
      new Dimension(85,19));
    this.bandPanel.add(this.bandLabel,BorderLayout.WEST);
    this.bandCombo.setToolTipText("Select payment band.");
    this.bandCombo.setRequired(true);
    // setChangeListener can throw TooManyListenersException. The exception is only printed, which
    // leaves the combo without this listener, so band changes would then not mark the dialog
    // changed.
    try
    {
      this.bandCombo.setChangeListener(
        new BandChangeListener(this));
    }
    catch (java.util.TooManyListenersException ex)
    {
      ex.printStackTrace();
    }
    this.bandPanel.add(this.bandCombo,BorderLayout.CENTER);
    this.bandSettlementRowPanel.add(this.bandPanel);
    this.settlementPanel.setLayout(new BorderLayout());
    this.settlementLabel.setText("Settlement:");
    this.settlementLabel.setMaximumSize(
      new Dimension(75,19));
    this.settlementLabel.setMinimumSize(
      new Dimension(75,19));
    this.settlementLabel.setPreferredSize(
      new Dimension(75,19));
    this.settlementPanel.add(this.settlementLabel,BorderLayout.WEST);
    this.settlementField.setHorizontalAlignment(JTextField.RIGHT);
    this.settlementField.setToolTipText("Enter settlement discount.");
    // One or two digits, optionally followed by a point and up to two more digits: "5", "12.5" and
    // "7.25" match, while "100" and "1.234" do not.
    this.settlementField.setPattern("[0-9]{1,2}(\\.[0-9]{0,2}){0,1}");
    this.settlementField.addKeyListener(
      new SettlementKeyListener(this));
    this.settlementPanel.add(this.settlementField,BorderLayout.CENTER);
    this.bandSettlementRowPanel.add(this.settlementPanel);
    this.fieldsPanel.add(this.bandSettlementRowPanel);
    this.offersRowPanel.setLayout(
      new GridLayout(
        1,
        2,
        15,
        0));
    this.offersLeftPanel.setLayout(
      new BorderLayout());
    this.offersLabel.setText("Offers:");
    this.offersLabel.setMaximumSize(
      new Dimension(85,19));
    this.offersLabel.setMinimumSize(
      new Dimension(85,19));
    this.offersLabel.setPreferredSize(
      new Dimension(85,19));
    this.offersLeftPanel.add(this.offersLabel,BorderLayout.WEST);
    this.offersCombo.setToolTipText(
      "Select the types of offers you want to receive.");
    // Disabled and not editable, so the offers choice is shown but cannot be changed.
    this.offersCombo.setEditable(false);
    this.offersCombo.setRequired(false);
    this.offersCombo.setEnabled(false);
    this.offersCombo.setName("null");
    try
    {
      this.offersCombo.setChangeListener(
        new OffersChangeListener(this));
    }
    catch (java.util.TooManyListenersException ex)
    {
      ex.printStackTrace();
    }
    this.offersLeftPanel.add(this.offersCombo,BorderLayout.CENTER);
    this.offersRowPanel.add(this.offersLeftPanel);
    this.offersRowPanel.add(this.offersSpacerPanel);
    this.fieldsPanel.add(this.offersRowPanel);
    this.mainPanel.add(this.fieldsPanel,BorderLayout.NORTH);
    this.addressesPanel.setBorder(
      BorderFactory.createTitledBorder("Addresses:"));
    this.addressesPanel.setLayout(
      new BorderLayout(
        0,
        3));
    this.addressButtonPanel.setLayout(
      new FlowLayout(
        FlowLayout.CENTER,
        5,
        0));
    this.addButton.setMnemonic('a');
    this.addButton.setText("Add");
    this.addButton.setMargin(
      new Insets(
        2,
        14,
        2,
        14));
    this.addButton.addActionListener(
      new AddAddressListener(this));
    this.addressButtonPanel.add(this.addButton);
    this.editButton.setMnemonic('e');
    this.editButton.setText("Edit");
    this.editButton.setMargin(
      new Insets(
        2,
        14,
        2,
        14));
    this.editButton.addActionListener(
      new EditAddressListener(this));
    this.addressButtonPanel.add(this.editButton);
    this.deleteButton.setMnemonic('d');
    this.deleteButton.setText("Delete");
    this.deleteButton.setMargin(
      new Insets(
        2,
        14,
        2,
        14));
    this.deleteButton.addActionListener(
      new DeleteAddressListener(this));
    this.addressButtonPanel.add(this.deleteButton);
    this.addressesPanel.add(this.addressButtonPanel,BorderLayout.SOUTH);
    // A fixed preferred size keeps the packed dialog from growing to fit long address lists; it is
    // the scroll pane's, so the list itself grows and scrolls.
    this.addressScrollPane.setPreferredSize(new Dimension(122,160));
    this.addressScrollPane.setViewportView(this.addressList);
    this.addressesPanel.add(
      this.addressScrollPane,
      BorderLayout.CENTER);
    this.mainPanel.add(this.addressesPanel,BorderLayout.CENTER);
    this.getContentPane().add(
      this.mainPanel, BorderLayout.CENTER);
    this.buttonPanel.setLayout(
      new FlowLayout(
        FlowLayout.RIGHT,
        5,3));
    this.okButton.setMnemonic('o');
    this.okButton.setText("OK");
    this.okButton.setMargin(
      new Insets(
        2,
        14,
        2,
        14));
    this.okButton.addActionListener(
      new AccountDetailsOkListener(this));
    this.buttonPanel.add(this.okButton);
    this.cancelButton.setMnemonic('c');
    this.cancelButton.setText("Cancel");
    this.cancelButton.setMargin(
      new Insets(
        2,
        14,
        2,
        14));
    this.cancelButton.addActionListener(
      new AccountDetailsCancelListener(this));
    this.buttonPanel.add(this.cancelButton);
    this.getContentPane().add(
      this.buttonPanel,BorderLayout.SOUTH);
    // pack sizes the dialog from the preferred sizes set above; the offers items and the configure
    // call come after it.
    this.pack();
    this.offersCombo.addItem("All");
    this.offersCombo.addItem("None");

    this.configure(
      owner.getCurrentUser(), 
      owner.isVideoMaximised(),
      owner.getOptions());
    // Pressing Enter anywhere in the dialog triggers the OK listener.
    this.getRootPane().setDefaultButton(okButton);
  }
  
  /**
   * True after any edit since the last loadAccount, and false after a cancel.
   */
  public final boolean isChanged()
  {
    return this.changed;
  }
  
  public final void setChanged(boolean changed)
  {
    this.changed = changed;
  }
  
  /**
   * Gets the current account.
   * @return ProductGroup
   */
  public final ProductGroup getAccount()
  {
    return this.account;
  }

  /**
   * Load the account details into the dialog.
   * @param account ProductGroup The account.
   */
  public final void loadAccount(ProductGroup account)
  {
    // The account is kept by reference, so the address listeners change its lines directly, before
    // OK is pressed.
    this.account = account;

    this.tradingNameField.setText(
      account.getDescription());

    // The combo is cleared before filling, so loading a second account does not append a second
    // copy of the band names.
    this.bandCombo.removeAllItems();
    List bands = this.getDrive().getBandData().getBandNames();
    for (Iterator i = bands.iterator(); i.hasNext();)
    {
      this.bandCombo.addItem(i.next());
    }
    
    // The band is matched by the account's reference string; the OK listener later writes the
    // selected name back into the same reference.
    this.bandCombo.setSelectedItem(
      account.getReference());
   
    // The OK listener parses this text back with Double, so the settlement travels as text between
    // the account and the field.
    this.settlementField.setText(
      account.formatPrice());

    this.addressList.setListData(
      account.describeLines());

    // Cleared last, after every field has been filled, so the dialog starts unchanged whatever
    // listeners fired while it was loading.
    this.changed = false;
  }

  /**
   * Not used by this class.
   * @param event StateEvent
   */
  @Override
  public final void applyLayout(StateEvent event)
  {
  }

  /**
   * Not used by this class.
   * @param event StateEvent
   */
  @Override
  public final void applyTheme(StateEvent event)
  {
  }

  /**
   * Not used by this class.
   * @param record UserRecord
   */
  @Override
  public final void onPermissions(UserRecord record)
  {
  }
  
  /**
   * Not used by this class.
   * @param enabled boolean
   */
  @Override
  public final void setActive(boolean enabled)
  {
  }
  
  public final void reset()
  {
  }
  
  public final void cancel()
  {
    // Clearing the flag before dismiss makes isChanged report false after a cancel.
    this.changed = false;
    this.dismiss();
  }

  /**
   * Checks that the current account is not the demo account and that a
   * supplied address index represents an address on the current account.
   * @param index int The index to be tested.
   * @return boolean True if the index represents an address on the account.
   * False if it does not.
   */
  boolean isValidAddressIndex(int index)
  {
    // False for the account with code "VD0" (the 'Demo Account' in the listeners' messages) and
    // for any index outside the lines; for example, with 3 lines only 0, 1 and 2 pass, and a
    // negative selection fails.
    return
      !this.account.getCode().equals("VD0") &&
      index >= 0 &&
      index < this.account.getLineCount();
  }
  
  public final void showAndFocus()
  {
    this.showWindow(1);
    // Focus is taken only after the window is shown, so typing starts in the trading name field.
    this.tradingNameField.grabFocus();
  }
}
