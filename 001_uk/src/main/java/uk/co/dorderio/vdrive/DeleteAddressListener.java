/*
 * Removes the selected address from the dialog's account after the user confirms. It refuses when
 * the account is the demo account, when the selection is not a valid line, or when only one
 * address is left. After a removal it rebuilds the list from the account, keeps a selection in
 * range and marks the dialog changed.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Class to handle the address delete events on the address list.
 */
final class DeleteAddressListener implements ActionListener
{
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>DeleteAddressListener</code> object.
   * @param owner The object to be notified of the address delete events.
   */
  DeleteAddressListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }

  public final void actionPerformed(ActionEvent pEvent)
  {
    // The selection index is taken from the list and used directly as the account's line index, so
    // the two must stay in the same order.
    int index = this.aOwner.addressList.getSelectedIndex();
    if (this.aOwner.isValidAddressIndex(index))
    {
      // With a single address left, the delete is refused, so an account never drops to zero
      // addresses here.
      if (this.aOwner.account.getLineCount() > 1)
      {
        int optionTaken = this.aOwner.getDrive().showConfirm(
          this.aOwner,
          "This will remove the selected address from this account." + 
            "\n\nAre you sure you want to delete this account?",
          "Delete Account",
          JOptionPane.YES_NO_OPTION);
       
        if (optionTaken == JOptionPane.YES_OPTION)
        {
          this.aOwner.account.removeLine(index);
          
          // The list is rebuilt from the account rather than edited in place, so it cannot drift
          // from the account's lines.
          this.aOwner.addressList.setListData(
            this.aOwner.account.describeLines());
          // Deleting the last row leaves index past the end: with three addresses, deleting index
          // 2 leaves two, so the selection moves to index 1. Otherwise the row that moved up into
          // the deleted position becomes selected.
          if (index >= this.aOwner.account.getLineCount())
          {
            index = this.aOwner.account.getLineCount() - 1;
            this.aOwner.account.setSelectedIndex(index);
          }
          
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
          "An account must have at least 1 address.  If you wish to remove " +
            "this address, you must add another first.",
          "Manage Accounts",
          true);
      }
    }
    else
    {
      this.aOwner.getDrive().showMessage(
        JOptionPane.INFORMATION_MESSAGE,
        this.aOwner,
        this.aOwner.getClass().getName(),
        "Please select an address to delete, you cannot modify the 'Demo " +
          "Account'.",
        "Manage Accounts",
        true);
    }
  }
  
}
