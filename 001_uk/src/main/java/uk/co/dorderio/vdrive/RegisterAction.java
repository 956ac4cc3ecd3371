/*
 * Relays each action event, along with the window given at construction, to a static MainWindow
 * handler.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Register/Activate item of the main window's menus.
 */
final class RegisterAction implements ActionListener {
  private MainWindow window;

  RegisterAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window is passed as an argument.
    MainWindow.registerItemActionPerformed(window, e);
  }
}
