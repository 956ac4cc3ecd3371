package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Relays change events to the InputPanel.
 */
final class InputPanelSpinnerListener implements ChangeListener {
	/**
	 * This relay forwards to InputPanel.stateChanged.
	 */
	private InputPanel parent;

	InputPanelSpinnerListener(InputPanel parent) { this.parent = parent; }

	@Override
    public final void stateChanged(ChangeEvent event) { parent.stateChanged(event); }
}
