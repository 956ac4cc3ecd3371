package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowCloseListener implements ActionListener {
  // Implements the ActionListener interface for the Close action
  
  private MainWindow window;
  
  MainWindowCloseListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's close method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.close(event);
  }}
