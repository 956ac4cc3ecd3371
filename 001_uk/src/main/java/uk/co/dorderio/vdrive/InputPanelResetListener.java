package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputPanelResetListener implements ActionListener {
  // Implements the action listener interface for the Reset button
  
  private InputPanel panel;
  
  InputPanelResetListener(InputPanel panel) {
    super();
    this.panel = panel; }
  
  /**
   * Shares buttonPressedAction with other buttons; the panel must tell them apart from the event.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.buttonPressedAction(event); }}
