package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderSortLineFieldsButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Fields... button of orderSortLineFields
  
  private OptionsDialog panel;
  
  OrderSortLineFieldsButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseOrderSortLineFields method, unlike most buttons, which share
   * buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    // An instance call, so a null panel only fails when the Fields... button is pressed.
    panel.chooseOrderSortLineFields(event); }}
