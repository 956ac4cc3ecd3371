package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowSaveListener implements ActionListener {
  // Implements the ActionListener interface for the Save action
  
  private MainWindow window;
  
  MainWindowSaveListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's save method, passing the original event unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.save(event);
  }}
