package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Update Now item of the main window's menus.
 */
final class UpdateNowAction implements ActionListener {
  private MainWindow window;

  UpdateNowAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window given at construction goes in with the event.
    MainWindow.updateNowItemActionPerformed(window, e);
  }
}
