package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  MainWindowCancelListener implements ActionListener {
  // Implements the ActionListener interface to handle the cancel event.
  
  private MainWindow window;
  
  MainWindowCancelListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's cancel method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.cancel(event);
  }}
