package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsDialogApplyListener implements ActionListener {
  // Implements the action listener interface for the Apply button
  
  private OptionsDialog panel;
  
  /**
   * Keeps the dialog for the listener's whole life; a null panel fails only when Apply is first
   * pressed.
   */
  OptionsDialogApplyListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Shares buttonPressedAction with other buttons; the panel must tell them apart from the event.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.buttonPressedAction(event); }}
