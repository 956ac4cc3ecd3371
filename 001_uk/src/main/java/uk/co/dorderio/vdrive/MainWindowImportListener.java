package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowImportListener implements ActionListener {
  // Implements the ActionListener interface for the Import action
  
  private MainWindow window;
  
  MainWindowImportListener(MainWindow window) {
    super();
    this.window = window;
  }
  
  /**
   * Calls importfile, not import, because import is a reserved word in Java and cannot name a
   * method.
   */
  public final void actionPerformed(ActionEvent event) {
    window.importfile(event);
  }}
