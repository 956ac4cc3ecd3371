package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View, Products Tab item of the main window's menus.
 */
final class ProductsTabAction implements ActionListener {
  private MainWindow window;

  ProductsTabAction(MainWindow window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler is static and takes the window explicitly, and this listener keeps only that
    // reference.
    MainWindow.productsTabItemActionPerformed(window, e);
  }
}
