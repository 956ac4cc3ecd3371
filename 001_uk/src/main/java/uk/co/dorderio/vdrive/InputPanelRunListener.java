package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputPanelRunListener implements ActionListener {
  // Implements the ActionListener interface for the Run button
  
  private InputPanel panel;
  
  InputPanelRunListener(InputPanel panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseOrderSortAfterUploadFields method, unlike most buttons, which
   * share buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.chooseOrderSortAfterUploadFields(event); }}
