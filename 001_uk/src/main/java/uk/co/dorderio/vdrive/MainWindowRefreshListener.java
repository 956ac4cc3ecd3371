package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowRefreshListener implements ActionListener {
  // Implements the ActionListener interface for the Refresh button
  
  private MainWindow window;
  
  MainWindowRefreshListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's refresh method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.refresh(event);
  }}
