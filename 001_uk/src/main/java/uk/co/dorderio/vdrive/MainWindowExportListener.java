package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowExportListener implements ActionListener {
  // Implements the ActionListener interface for the Export action
  
  private MainWindow window;
  
  MainWindowExportListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's export method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.export(event);
  }}
