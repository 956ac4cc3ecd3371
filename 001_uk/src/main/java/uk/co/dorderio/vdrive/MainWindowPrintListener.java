package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowPrintListener implements ActionListener {
  // Implements the ActionListener interface for the Print action
  
  private MainWindow window;
  
  MainWindowPrintListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's print method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.print(event);
  }}
