package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Change Password item of the main window's menus.
 */
final class ChangePasswordAction implements ActionListener {
  private MainWindow window;

  ChangePasswordAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window is passed in; the event is passed on unchanged.
    MainWindow.changePasswordItemActionPerformed(window, e);
  }
}
