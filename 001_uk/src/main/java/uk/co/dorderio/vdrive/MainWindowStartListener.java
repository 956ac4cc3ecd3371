package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowStartListener implements ActionListener {
  // Implements the ActionListener interface for the Start button
  
  private MainWindow window;
  
  MainWindowStartListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's start method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.start(event);
  }}
