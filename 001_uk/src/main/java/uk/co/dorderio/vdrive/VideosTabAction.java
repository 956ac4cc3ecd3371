package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Videos Tab item of the main window's menus.
 */
final class VideosTabAction implements ActionListener {
  private MainWindow window;

  VideosTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the stored window is passed as its first argument.
    MainWindow.videosTabItemActionPerformed(window, e);
  }
}
