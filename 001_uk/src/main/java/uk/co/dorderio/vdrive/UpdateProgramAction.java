package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Update Program item of the main window's menus.
 */
final class UpdateProgramAction implements ActionListener {
  private MainWindow window;

  UpdateProgramAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static; the window this action was built for is passed along with the event.
    MainWindow.updateProgramItemActionPerformed(window, e);
  }
}
