package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Relays change events to the OptionsDialog.
 */
final class OptionsDialogSpinnerListener implements ChangeListener {
	/**
	 * This relay forwards to OptionsDialog.stateChanged.
	 */
	private OptionsDialog parent;

	/**
	 * Keeps the given dialog for every later change; a null parent fails only when the first
	 * change event arrives.
	 */
	OptionsDialogSpinnerListener(OptionsDialog parent) { this.parent = parent; }

	@Override
    public final void stateChanged(ChangeEvent event) { parent.stateChanged(event); }
}
