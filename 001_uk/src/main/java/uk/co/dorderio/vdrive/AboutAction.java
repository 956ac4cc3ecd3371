package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About item of the main window's menus.
 */
final class AboutAction implements ActionListener {
  private MainWindow window;

  AboutAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Passes the event, with the window it was built for, to MainWindow's static handler.
    MainWindow.aboutItemActionPerformed(window, e);
  }
}
