package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The File, Close item of the main window's menus.
 */
final class CloseOrderAction implements ActionListener {
  private MainWindow window;

  CloseOrderAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window is passed in; the event is passed on unchanged.
    MainWindow.closeItemActionPerformed(window, e);
  }
}
