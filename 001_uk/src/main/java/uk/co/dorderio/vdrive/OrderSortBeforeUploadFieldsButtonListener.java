package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderSortBeforeUploadFieldsButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Fields... button of orderSortBeforeUploadFields
  
  private OptionsDialog panel;
  
  OrderSortBeforeUploadFieldsButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseOrderSortBeforeUploadFields method, unlike most buttons,
   * which share buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    // An instance call on the stored dialog, so a null panel fails only when the button is
    // pressed.
    panel.chooseOrderSortBeforeUploadFields(event); }}
