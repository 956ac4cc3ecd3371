package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderSortAfterUploadFieldsButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Fields... button of orderSortAfterUploadFields
  
  private OptionsDialog panel;
  
  OrderSortAfterUploadFieldsButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseOrderSortAfterUploadFields method, unlike most buttons, which
   * share buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    // An instance call, so a null panel fails only when the button is pressed, not at
    // construction.
    panel.chooseOrderSortAfterUploadFields(event); }}
