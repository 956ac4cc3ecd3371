package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The File, Save item of the main window's menus.
 */
final class SaveOrderAction implements ActionListener {
  private MainWindow window;

  SaveOrderAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static; the window set at construction is handed over along with the event.
    MainWindow.saveItemActionPerformed(window, e);
  }
}
