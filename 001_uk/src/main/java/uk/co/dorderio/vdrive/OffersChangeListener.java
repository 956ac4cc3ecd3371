package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OffersChangeListener implements ActionListener
{
  /**
   * Set once in the constructor; offers changes mark this dialog as changed.
   */
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>OffersChangeListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of the
   * changes.
   */
  OffersChangeListener(AccountDetailsDialog owner)
  {
    this.aOwner = owner;
  }

  /**
   * Change listener for the offers drop-down on the account details dialog.
   * @param pEvent The event.
   */
  public final void actionPerformed(ActionEvent pEvent)
  {
    // The offers selection is not written back by OK; this only sets the flag.
    this.aOwner.changed = true;
  }
}
