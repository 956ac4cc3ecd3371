package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Remote Help item of the main window's menus.
 */
final class RemoteHelpAction implements ActionListener {
  private MainWindow window;

  RemoteHelpAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // MainWindow's handler is static; the window given at construction is passed in with each
    // event.
    MainWindow.remoteHelpItemActionPerformed(window, e);
  }
}
