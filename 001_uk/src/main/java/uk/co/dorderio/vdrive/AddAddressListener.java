package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Class to handle the 'add' events from the address list.
 */
final class AddAddressListener implements ActionListener
{
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>AddAddressListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of any
   * address changes.
   */
  AddAddressListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }

  /**
   * Handles the add button click event on the account details dialog.
   * @param pEvent The event.
   */
  public final void actionPerformed(ActionEvent pEvent)
  {
    // The demo account cannot take new addresses; it gets an alert instead.
    if (!this.aOwner.account.getCode().equals("VD0"))
    {
      // The user must confirm before entering a free ID, because an ID that does not match the
      // supplier's ID can misdirect orders.
      int optionTaken = this.aOwner.getDrive().showConfirm(
        this.aOwner, 
        "If you set the ID of an address and it does " + 
          "not match the ID Acme Wholesale has, you order may " +
          "fail or be delivered to the wrong address.\n\n" + 
        "If in doubt please call the Support Team on 01632 960000\n\n" + 
        "Do you wish to proceed?",
        "Manage Accounts",
        JOptionPane.YES_NO_OPTION);
      if (optionTaken == JOptionPane.YES_OPTION)
      {
        AddressDialog addressDialog = this.aOwner.getMainWindow().getAddressWindow();
        // Starts from a new address with ID 0. The ID is editable only when adding.
        addressDialog.setAddress(
          new Address(0));
        addressDialog.setIdEditable(true);
        addressDialog.focusBuilding();
        // The address is added only if the user changed something in the address dialog.
        if (addressDialog.isModified())
        {
          this.aOwner.account.addLine(
            addressDialog.getAddress());
          this.aOwner.addressList.setListData(
            this.aOwner.account.describeLines());
          // select the newly added address
          this.aOwner.addressList.setSelectedIndex(
            this.aOwner.account.getLineCount() - 1);
          this.aOwner.changed = true;
        }
      }
    }
    else
    {
      this.aOwner.getDrive().showMessage(
        JOptionPane.INFORMATION_MESSAGE,
        this.aOwner,
        this.aOwner.getClass().getName(),
        "You cannot modify the 'Demo Account'.",
        "Manage Accounts",
        true);
    }
  }
  
}
