package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to handle the events from the cancel button.
 */
final class CancelButtonListener2 implements ActionListener
{
  /**
   * Set once in the constructor; Cancel clicks are passed to this dialog.
   */
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>CancelButtonListener2</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of the
   * button clicks.
   */
  CancelButtonListener2(AccountDetailsDialog owner)
  {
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
