package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Manage Users item of the main window's menus.
 */
final class ManageUsersAction implements ActionListener {
  private MainWindow window;

  ManageUsersAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.manageUsersItemActionPerformed(window, e);
  }
}
