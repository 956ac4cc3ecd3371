package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Log Out item of the main window's menus.
 */
final class LogoutAction implements ActionListener {
  private MainWindow window;

  LogoutAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.logoutItemActionPerformed(window, e);
  }
}
