package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Upload/Send Order item of the main window's menus.
 */
final class UploadOrderAction implements ActionListener {
  private MainWindow window;

  UploadOrderAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window set at construction is passed in with the event.
    MainWindow.uploadItemActionPerformed(window, e);
  }
}
