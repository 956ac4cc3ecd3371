/*
 * Relays each menu action event to the static MainWindow.rollforwardItemActionPerformed, passing
 * along the window this listener was built with; it holds no other state.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Rollforward/Rollback item of the main window's menus.
 */
final class RollforwardAction implements ActionListener {
  private MainWindow window;

  RollforwardAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    MainWindow.rollforwardItemActionPerformed(window, e);
  }
}
