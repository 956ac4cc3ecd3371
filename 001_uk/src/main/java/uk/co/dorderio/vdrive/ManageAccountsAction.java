package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Manage Accounts item of the main window's menus.
 */
final class ManageAccountsAction implements ActionListener {
  private MainWindow window;

  ManageAccountsAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes along with the event.
    MainWindow.manageAccountsItemActionPerformed(window, e);
  }
}
