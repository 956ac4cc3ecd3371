package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes action events on to an <code>AccountSearchDialog</code>.
 */
final class AccountSearchCancelListener implements ActionListener
{
  /**
   * Set once in the constructor; all actions are routed to this search dialog.
   */
  private AccountSearchDialog aOwner;

  /**
   * Constructs a <code>AccountSearchCancelListener</code> object.
   * 
   * @param owner the <code>AccountSearchDialog</code> to be notified of the action
   */
  AccountSearchCancelListener(AccountSearchDialog owner)
  {
    // Kept for the static cancelPressed call, which takes the dialog as its first argument. The
    // listener holds nothing else.
    aOwner = owner;
  }

  /**
   * Passes the action on to the owning dialog.
   */
  public final void actionPerformed(ActionEvent pEvent)
  {
    // Every action from this listener goes to cancelPressed, whatever its source.
    AccountSearchDialog.cancelPressed(aOwner, pEvent);
  }
  
}
