package uk.co.dorderio.vdrive;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window listener that forwards close events to the UserManagerDialog.
 */
final class UserManagerWindowListener extends WindowAdapter {

  private UserManagerDialog window;

  /**
   * Creates a new instance of this class.
   *
   * @param window A reference to an instance of the UserManagerDialog class.
   */
  UserManagerWindowListener(UserManagerDialog window) {
    this.window = window;
  }

  /**
   * Forwards the closing event to the window.
   *
   * @param e The WindowEvent representing the event.
   */
  @Override
  public final void windowClosing(WindowEvent e) {
    // Only closing is forwarded. The other WindowAdapter events, windowClosed included, keep their
    // empty handlers and do nothing here.
    this.window.formWindowClosing(e);
  }
}
