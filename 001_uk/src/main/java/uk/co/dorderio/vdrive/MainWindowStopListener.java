package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowStopListener implements ActionListener {
  // Implements the ActionListener interface for the Stop button
  
  private MainWindow window;
  
  MainWindowStopListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's stop method, passing the original event unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.stop(event);
  }}
