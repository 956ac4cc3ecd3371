/*
 * Opens the shared address dialog on the selected line of the dialog's account, with the ID
 * locked. If the address dialog reports a change, it rebuilds the list, reselects the same row and
 * marks the account dialog changed. A demo account or an invalid selection gets a message instead.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Class to handle the address edit events on the address list.
 */
final class EditAddressListener implements ActionListener
{
  private AccountDetailsDialog aOwner;

  /**
   * Constructs an <code>EditAddressListener</code> object.
   * @param owner The object to be notified of the address edit events.
   */
  EditAddressListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }

  public final void actionPerformed(ActionEvent pEvent)
  {
    int index = this.aOwner.addressList.getSelectedIndex();
    if (this.aOwner.isValidAddressIndex(index))
    {
      // The line object is handed over directly, and nothing is written back afterwards; the list
      // below is simply rebuilt from the account's lines.
      AddressDialog addressDialog = this.aOwner.getMainWindow().getAddressWindow();
      addressDialog.setAddress(this.aOwner.account.getLine(index));
      // Unlike Add, which sets the ID as editable, an existing address keeps its ID.
      addressDialog.setIdEditable(false);
      addressDialog.focusBuilding();
      // isModified is read as soon as focusBuilding returns, so no refresh happens when the user
      // leaves the address unchanged.
      if (addressDialog.isModified())
      {
        this.aOwner.addressList.setListData(
          this.aOwner.account.describeLines());
        this.aOwner.addressList.setSelectedIndex(index);
        this.aOwner.changed = true;
      }
    }
    else
    {
      this.aOwner.getDrive().showMessage(
        JOptionPane.INFORMATION_MESSAGE,
        this.aOwner,
        this.aOwner.getClass().getName(),
        "Please select an address to edit, you cannot modify the 'Demo " +
          "Account'.",
        "Manage Accounts",
        true);
    }
  }
  
}
