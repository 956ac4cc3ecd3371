package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class to listen for windows closing events on AccountDetails windows.
 */
final class AccountWindowListener extends WindowAdapter
{
  /**
   * Set once in the constructor; close requests are passed to this dialog.
   */
  private AccountDetailsDialog aOwner;
  
  /**
   * Constructs a <code> AccountWindowListener</code> object.
   * @param owner The <code>AccountDetailsDialog</code> whose close requests
   * are to be monitored.
   */
  AccountWindowListener(AccountDetailsDialog owner)
  {
    super();
    this.aOwner = owner;
  }
  
  /**
   * Handles windows closing events from the monitored 
   * <code>AccountDetailsDialog</code>.
   * @param event WindowEvent
   */
  public final void windowClosing(WindowEvent event)
  {
    // Routing to cancel makes the title-bar close match the Cancel button and clears changed.
    this.aOwner.cancel();
  }
}
