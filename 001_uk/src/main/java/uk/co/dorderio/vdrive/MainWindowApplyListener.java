package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowApplyListener implements ActionListener {
  // Implements the ActionListener interface for the Apply button
  
  private MainWindow window;
  
  MainWindowApplyListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's apply method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.apply(event);
  }}
