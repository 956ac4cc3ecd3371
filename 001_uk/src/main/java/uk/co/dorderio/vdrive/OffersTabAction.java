package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Offers Tab item of the main window's menus.
 */
final class OffersTabAction implements ActionListener {
  private MainWindow window;

  OffersTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The event goes to a static handler on MainWindow, along with the window this action was made
    // for.
    MainWindow.offersTabItemActionPerformed(window, e);
  }
}
