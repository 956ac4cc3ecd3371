package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, BackOrders Tab item of the main window's menus.
 */
final class BackOrdersTabAction implements ActionListener {
  private MainWindow window;

  BackOrdersTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Passes the event, with the window it was built for, to MainWindow's static handler.
    MainWindow.backOrdersTabItemActionPerformed(window, e);
  }
}
