package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Print item of the main window's menus.
 */
final class PrintAction implements ActionListener {
  private MainWindow window;

  PrintAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static; the window is passed in and the event goes through unchanged.
    MainWindow.printItemActionPerformed(window, e);
  }
}
