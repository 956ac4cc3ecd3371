package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowConnectListener implements ActionListener {
  // Implements the ActionListener interface for the Connect button
  
  private MainWindow window;
  
  MainWindowConnectListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's connect method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.connect(event);
  }}
