package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Terms of Trade item of the main window's menus.
 */
final class TermsAction implements ActionListener {
  private MainWindow window;

  TermsAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window this action was built for goes in with the event.
    MainWindow.termsItemActionPerformed(window, e);
  }
}
