package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Welcome Tab item of the main window's menus.
 */
final class WelcomeTabAction implements ActionListener {
  /**
   * The window whose static handler runs when the Welcome Tab item is chosen.
   */
  private MainWindow window;

  WelcomeTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // MainWindow's static handler is given the window this action was built with.
    MainWindow.welcomeTabItemActionPerformed(window, e);
  }
}
