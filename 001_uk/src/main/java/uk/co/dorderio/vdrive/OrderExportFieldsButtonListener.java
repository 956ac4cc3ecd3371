package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderExportFieldsButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Fields... button of orderExportFields
  
  private OptionsDialog panel;
  
  /**
   * Keeps the dialog for the listener's whole life; a null panel fails only when Fields... is
   * first pressed.
   */
  OrderExportFieldsButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseOrderExportFields method, unlike most buttons, which share
   * buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.chooseOrderExportFields(event); }}
