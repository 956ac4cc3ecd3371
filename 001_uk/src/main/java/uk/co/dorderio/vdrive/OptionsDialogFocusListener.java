/*
 * Relays focus changes on the component it is registered with to the options dialog's methods of
 * the same names, passing each event unchanged.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class OptionsDialogFocusListener extends FocusAdapter {
  // Forwards focus gained and lost events to the OptionsDialog.
  
  private OptionsDialog panel;

  OptionsDialogFocusListener(OptionsDialog panel) {
    super();
    this.panel = panel; }
  
  public final void focusGained(FocusEvent event) {
    panel.focusGained(event); }
  
  public final void focusLost(FocusEvent event) {
    panel.focusLost(event); }}
