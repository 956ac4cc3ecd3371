package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The File, Save As item of the main window's menus.
 */
final class SaveOrderAsAction implements ActionListener {
  private MainWindow window;

  SaveOrderAsAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so this passes the window it was built with, plus the event.
    MainWindow.saveAsItemActionPerformed(window, e);
  }
}
