package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to handle the events from the cancel button.
 */
final class AccountDetailsCancelListener implements ActionListener
{
  /**
   * Set once in the constructor; Cancel clicks are passed to this dialog.
   */
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>AccountDetailsCancelListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of the
   * button clicks.
   */
  AccountDetailsCancelListener(AccountDetailsDialog owner)
  {
    // A null owner is not checked here. It would fail only when Cancel is clicked, not when the
    // listener is built.
    this.aOwner = owner;
  }

  /**
   * Action listener for the cancel button on the account details dialog.  
   * @param pEvent The event.
   */
  public final void actionPerformed(ActionEvent pEvent)
  {
    // Discards pending field edits and closes without validation.
    this.aOwner.cancel();
  }
  
}
