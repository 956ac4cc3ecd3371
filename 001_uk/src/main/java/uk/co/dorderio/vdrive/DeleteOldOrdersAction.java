package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Delete Old Orders item of the main window's menus.
 */
final class DeleteOldOrdersAction implements ActionListener {
  private MainWindow window;

  DeleteOldOrdersAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window travels as an argument together with the event.
    MainWindow.deleteOldOrdersItemActionPerformed(window, e);
  }
}
