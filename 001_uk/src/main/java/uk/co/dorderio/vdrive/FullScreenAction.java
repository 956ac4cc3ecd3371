package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View in Full Screen item of the main window's menus.
 */
final class FullScreenAction implements ActionListener {
  private MainWindow window;

  FullScreenAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.fullScreenItemActionPerformed(window, e);
  }
}
