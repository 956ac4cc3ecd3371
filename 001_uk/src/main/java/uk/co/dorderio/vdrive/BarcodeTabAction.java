package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Barcode Tab item of the main window's menus.
 */
final class BarcodeTabAction implements ActionListener {
  private MainWindow window;

  BarcodeTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static, so the window is passed in; the event is passed on unchanged.
    MainWindow.barcodeTabItemActionPerformed(window, e);
  }
}
