package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowDownloadListener implements ActionListener {
  // Implements the ActionListener interface for the Download button
  
  private MainWindow window;
  
  MainWindowDownloadListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's download method, passing the original event along
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.download(event);
  }}
