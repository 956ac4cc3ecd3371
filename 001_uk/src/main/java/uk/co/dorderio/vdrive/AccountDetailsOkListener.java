/*
 * Handles the OK button of AccountDetailsDialog. When the dialog is marked changed, it checks the
 * trading name, the settlement and the address count, in that order. It stops at the first
 * failure, showing a message and focusing the control at fault; if all pass, it copies the name,
 * band and settlement into the account. With no change, it dismisses without any checks.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AccountDetailsOkListener implements ActionListener
{
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>AccountDetailsOkListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of any
   * changes.
   */
  AccountDetailsOkListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }

  /**
   * Action listener for the ok button on the account details dialog.
   * @param pEvent The event.
   */
  public final void actionPerformed(ActionEvent pEvent)
  {
    boolean validInput = true;
    
    // When nothing has changed, validInput stays true and the dialog simply closes.
    if (this.aOwner.changed)
    {
      if (this.aOwner.tradingNameField.getText().equals(""))
      {
        validInput = false;
        this.aOwner.getDrive().showMessage(
          JOptionPane.INFORMATION_MESSAGE,
          this.aOwner,
          this.aOwner.getClass().getName(),
          "Please enter your trading name.",
          "Account Details",
          false);
        this.aOwner.tradingNameField.grabFocus();
      }
      else if (!this.aOwner.settlementField.isInputValid())
      {
        validInput = false;
        this.aOwner.getDrive().showMessage(
          JOptionPane.INFORMATION_MESSAGE,
          this.aOwner,
          this.aOwner.getClass().getName(),
          "Invalid Settlement." +
            "\n\nPlease check your settlement discount is entered in the " +
            "form '#.##'.",
          "Account Details",
          false);
        this.aOwner.settlementField.grabFocus();
      }
      else if (this.aOwner.addressList.getItems().length <= 0)
      {
        validInput = false;
        this.aOwner.getDrive().showMessage(
          JOptionPane.INFORMATION_MESSAGE,
          this.aOwner,
          this.aOwner.getClass().getName(),
          "Please add an address.",
          "Account Details",
          false);
        this.aOwner.addButton.grabFocus();
        
      }
      else
      {
        // Address edits were already applied to the account by their own listeners, so only these
        // three values remain to copy.
        ProductGroup account = this.aOwner.account;
        account.setDescription(
          this.aOwner.tradingNameField.getText());
        account.setReference(
          (String) this.aOwner.bandCombo.getSelectedItem());
        // For example, "12.5" is stored as 12.5.
        account.setPrice(
          new Double(this.aOwner.settlementField.getText()).doubleValue());
      }
    }

    // A failed check leaves the dialog open for correction.
    if (validInput)
    {
      this.aOwner.dismiss();
    }
  }
  
}
