package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes an action event on to a <code>UserManagerDialog</code>.
 * 
 * @see uk.co.dorderio.vdrive.UserManagerDialog
 */
final class DeleteBackOrdersBoxListener implements ActionListener
{
  /**
   * Set once in the constructor; every action from this listener goes to this dialog.
   */
  private UserManagerDialog aOwner;

  /**
   * Constructs a <code>DeleteBackOrdersBoxListener</code> object.
   * 
   * @param owner the <code>UserManagerDialog</code> to be notified of the action
   */
  DeleteBackOrdersBoxListener(UserManagerDialog owner)
  {
    // The owner is fixed for the listener's life; routing actions to another dialog means building
    // a new listener.
    aOwner = owner;
  }

  /**
   * Passes the action on to the owning dialog.
   */
  public final void actionPerformed(ActionEvent event)
  {
    // The dialog decides what the action means; this listener only routes it to deleteBackOrdersBoxActionPerformed.
    aOwner.deleteBackOrdersBoxActionPerformed(event);
  }
}
