package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputPanelUpdateListener implements ActionListener {
  // Implements the ActionListener interface for the Update button
  
  private InputPanel panel;
  
  InputPanelUpdateListener(InputPanel panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated update method, unlike most buttons, which share
   * buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.update(event); }}
