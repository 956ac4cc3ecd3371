package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowResetListener implements ActionListener {
  // Implements the ActionListener interface for the Reset button
  
  private MainWindow window;
  
  MainWindowResetListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's reset method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.reset(event);
  }}
