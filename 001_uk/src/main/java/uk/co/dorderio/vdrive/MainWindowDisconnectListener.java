package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowDisconnectListener implements ActionListener {
  // Implements the ActionListener interface for the Disconnect button
  
  private MainWindow window;
  
  MainWindowDisconnectListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's disconnect method, passing the original event
   * along unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.disconnect(event);
  }}
