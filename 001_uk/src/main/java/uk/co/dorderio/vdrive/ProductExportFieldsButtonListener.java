package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProductExportFieldsButtonListener implements ActionListener {
  // Implements the ActionListener interface for the Fields... button of productExportFields
  
  private OptionsDialog panel;
  
  /**
   * The panel must not be null: actionPerformed calls chooseProductExportFields on it with no
   * check.
   */
  ProductExportFieldsButtonListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseProductExportFields method, unlike most buttons, which share
   * buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.chooseProductExportFields(event); }}
