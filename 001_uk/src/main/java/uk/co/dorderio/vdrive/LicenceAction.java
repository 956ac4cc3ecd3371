package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Licence Agreement item of the main window's menus.
 */
final class LicenceAction implements ActionListener {
  private MainWindow window;

  LicenceAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.licenceItemActionPerformed(window, e);
  }
}
