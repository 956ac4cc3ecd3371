package uk.co.dorderio.vdrive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InputPanelKeyListener extends KeyAdapter {
  // Forwards typed keys to the InputPanel
  
  private InputPanel panel;
  
  InputPanelKeyListener(InputPanel panel) {
    super();
    this.panel = panel; }
  
  /**
   * Only keyTyped is overridden, so key presses and releases alone reach the panel nowhere.
   */
  public final void keyTyped(KeyEvent event) {
    panel.keyTypedAction(event); }}
