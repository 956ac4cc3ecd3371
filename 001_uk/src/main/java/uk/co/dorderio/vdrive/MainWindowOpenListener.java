package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowOpenListener implements ActionListener {
  // Implements the ActionListener interface for the Open action
  
  private MainWindow window;
  
  MainWindowOpenListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's open method, passing the original event unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.open(event);
  }}
