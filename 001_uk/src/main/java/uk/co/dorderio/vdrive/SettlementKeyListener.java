package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SettlementKeyListener extends KeyAdapter
{
  /**
   * Set once in the constructor; settlement keystrokes mark this dialog as changed.
   */
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>SettlementKeyListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of the
   * changes.
   */
  SettlementKeyListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }

  /**
   * Keypress listener for the settlement field of the account details dialog.
   * @param pEvent The event.
   */
  public final void keyTyped(KeyEvent pEvent)
  {
    // Setting this flag makes OK validate and save the settlement field.
    this.aOwner.changed = true;
  }
  
}
