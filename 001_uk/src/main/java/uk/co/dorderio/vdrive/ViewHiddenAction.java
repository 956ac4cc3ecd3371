package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View Hidden Products item of the main window's menus.
 */
final class ViewHiddenAction implements ActionListener {
  private MainWindow window;

  ViewHiddenAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static; the window captured at construction is the only context it receives.
    MainWindow.viewHiddenItemActionPerformed(window, e);
  }
}
