package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowSearchListener implements ActionListener {
  // Implements the ActionListener interface for the Search action
  
  private MainWindow window;
  
  MainWindowSearchListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's search method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.search(event);
  }}
