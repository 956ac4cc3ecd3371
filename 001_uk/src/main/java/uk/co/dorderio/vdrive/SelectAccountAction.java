package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Select Account item of the main window's menus.
 */
final class SelectAccountAction implements ActionListener {
  private MainWindow window;

  SelectAccountAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window set at construction goes in together with the event.
    MainWindow.selectAccountItemActionPerformed(window, e);
  }
}
