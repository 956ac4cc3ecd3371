package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowClearListener implements ActionListener {
  // Implements the ActionListener interface for the Clear action
  
  private MainWindow window;
  
  MainWindowClearListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Forwards the click straight to the window's clear method, passing the original event
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    window.clear(event);
  }}
