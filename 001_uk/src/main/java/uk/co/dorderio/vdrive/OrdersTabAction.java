package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Orders Tab item of the main window's menus.
 */
final class OrdersTabAction implements ActionListener {
  private MainWindow window;

  OrdersTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window is passed along with the unchanged event.
    MainWindow.ordersTabItemActionPerformed(window, e);
  }
}
