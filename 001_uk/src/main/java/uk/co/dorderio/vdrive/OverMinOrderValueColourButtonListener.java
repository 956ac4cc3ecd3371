package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OverMinOrderValueColourButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Change... button of colorOverMinOrderValue
  
  private OptionsDialog panel;
  
  /**
   * The panel must not be null: actionPerformed calls it without a check and would throw
   * NullPointerException.
   */
  OverMinOrderValueColourButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Shares buttonPressedAction with other buttons; the panel must tell them apart from the event.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.buttonPressedAction(event); }}
