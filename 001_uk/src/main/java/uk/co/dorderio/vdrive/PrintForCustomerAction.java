package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Print for Customer item of the main window's menus.
 */
final class PrintForCustomerAction implements ActionListener {
  private MainWindow window;

  PrintForCustomerAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Kept apart from PrintAction, which calls printItemActionPerformed instead of this handler.
    MainWindow.printCustomerItemActionPerformed(window, e);
  }
}
