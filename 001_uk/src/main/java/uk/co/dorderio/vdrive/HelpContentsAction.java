package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Help, Contents item of the main window's menus.
 */
final class HelpContentsAction implements ActionListener {
  private MainWindow window;

  HelpContentsAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.contentsItemActionPerformed(window, e);
  }
}
