package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Check Stock item of the main window's menus.
 */
final class CheckStockAction implements ActionListener {
  private MainWindow window;

  CheckStockAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window is passed in; the event is passed on unchanged.
    MainWindow.checkStockItemActionPerformed(window, e);
  }
}
