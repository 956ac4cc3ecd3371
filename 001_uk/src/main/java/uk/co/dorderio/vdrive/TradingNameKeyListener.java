package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Class to handle the events from the tradingName text field.
 */
final class TradingNameKeyListener extends KeyAdapter
{
  /**
   * Set once in the constructor; keystrokes mark this dialog as changed.
   */
  private AccountDetailsDialog aOwner;

  /**
   * Constructs a <code>TradingNameKeyListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> to be notified of the
   * keystrokes.
   */
  TradingNameKeyListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }

  /**
   * Keypress listener on the trading name field of the account details dialog.
   * @param pEvent The event.
   */
  public final void keyTyped(KeyEvent pEvent)
  {
    // Any typed key counts as an edit, even one that leaves the text the same.
    this.aOwner.changed = true;
  }
  
}
