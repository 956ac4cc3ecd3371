package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to handle the events from the band combo-box.
 */
final class BandChangeListener implements ActionListener
{
  /**
   * Set once in the constructor; band selections mark this dialog as changed.
   */
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>BandChangeListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of band
   * changes.
   */
  BandChangeListener(AccountDetailsDialog owner)
  {
    this.aOwner = owner;
  }

  /**
   * Change listener for the band drop-down on the account details dialog.
   * @param pEvent The event.
   */
  public final void actionPerformed(ActionEvent pEvent)
  {
    // Any band action marks the dialog changed, even reselecting the same band.
    this.aOwner.changed = true;
  }
  
}
