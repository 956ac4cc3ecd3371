package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsDialogResetListener implements ActionListener {
  // Implements the action listener interface for the Reset button
  
  private OptionsDialog panel;
  
  /**
   * Keeps the dialog for the listener's whole life; a null panel fails only when Reset is first
   * pressed.
   */
  OptionsDialogResetListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Shares buttonPressedAction with other buttons; the panel must tell them apart from the event.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.buttonPressedAction(event); }}
