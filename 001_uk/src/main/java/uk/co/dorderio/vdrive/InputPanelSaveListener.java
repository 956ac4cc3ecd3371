package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputPanelSaveListener implements ActionListener {
  // Implements the ActionListener interface for the Save button
  
  private InputPanel panel;
  
  InputPanelSaveListener(InputPanel panel) {
    super();
    this.panel = panel; }
  
  /**
   * Shares buttonPressedAction with other buttons; the panel must tell them apart from the event.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.buttonPressedAction(event); }}
