package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The File, New item of the main window's menus.
 */
final class NewOrderAction implements ActionListener {
  private MainWindow window;

  NewOrderAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.newItemActionPerformed(window, e);
  }
}
