package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowUploadListener implements ActionListener {
  // Implements the ActionListener interface for the Upload button
  
  private MainWindow window;
  
  MainWindowUploadListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's upload method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.upload(event);
  }}
