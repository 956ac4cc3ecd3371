package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputPanelRefreshListener implements ActionListener {
  // Implements the ActionListener interface for the Refresh button
  
  private InputPanel panel;
  
  InputPanelRefreshListener(InputPanel panel) {
    super();
    this.panel = panel; }
  
  /**
   * Calls the panel's dedicated chooseOrderSortLineFields method, unlike most buttons, which share
   * buttonPressedAction.
   */
  public final void actionPerformed(ActionEvent event) {
    panel.chooseOrderSortLineFields(event); }}
