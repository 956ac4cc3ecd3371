package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Labels Tab item of the main window's menus.
 */
final class LabelsTabAction implements ActionListener {
  private MainWindow window;

  LabelsTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window goes with the event.
    MainWindow.labelsTabItemActionPerformed(window, e);
  }
}
