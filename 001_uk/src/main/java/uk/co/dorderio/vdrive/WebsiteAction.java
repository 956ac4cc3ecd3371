package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Website item of the main window's menus.
 */
final class WebsiteAction implements ActionListener {
  private MainWindow window;

  WebsiteAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static and takes the window explicitly; a null window is passed straight
    // through.
    MainWindow.websiteItemActionPerformed(window, e);
  }
}
