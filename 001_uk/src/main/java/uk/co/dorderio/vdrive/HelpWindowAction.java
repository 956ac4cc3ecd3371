package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Help, Window item of the main window's menus.
 */
final class HelpWindowAction implements ActionListener {
  private MainWindow window;

  HelpWindowAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.windowItemActionPerformed(window, e);
  }
}
