package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RalviRiaBorderColourButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Change... button of colorRalviRiaBorder
  
  private OptionsDialog panel;
  
  RalviRiaBorderColourButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Shares buttonPressedAction with other buttons; the panel must tell them apart from the event.
   */
  public final void actionPerformed(ActionEvent event) {
    // This is an instance call, so a null panel throws NullPointerException at the first press
    // rather than at construction.
    panel.buttonPressedAction(event); }}
