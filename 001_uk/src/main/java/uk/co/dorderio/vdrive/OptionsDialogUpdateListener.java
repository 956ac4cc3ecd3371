/*
 * Sends Update button clicks to the options dialog's update method, unlike the other button
 * listeners, which all go through buttonPressedAction instead.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsDialogUpdateListener implements ActionListener {
  // Implements the ActionListener interface for the Update button
  
  private OptionsDialog panel;
  
  OptionsDialogUpdateListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  public final void actionPerformed(ActionEvent event) {
    panel.update(event); }}
