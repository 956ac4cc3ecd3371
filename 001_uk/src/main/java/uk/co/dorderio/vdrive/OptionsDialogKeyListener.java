/*
 * Sends only key-typed events to the options dialog's keyTypedAction; key presses and releases
 * fall through to the adapter's empty defaults.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OptionsDialogKeyListener extends KeyAdapter {
  // Forwards typed keys to the OptionsDialog
  
  private OptionsDialog panel;
  
  OptionsDialogKeyListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  public final void keyTyped(KeyEvent event) {
    panel.keyTypedAction(event); }}
