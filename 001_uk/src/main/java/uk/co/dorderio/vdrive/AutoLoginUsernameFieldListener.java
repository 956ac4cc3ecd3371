package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the OptionsDialog.
 */
final class AutoLoginUsernameFieldListener implements ActionListener {
	/**
	 * This relay forwards to OptionsDialog.actionPerformed.
	 */
	private OptionsDialog parent;

	/**
	 * Calls the dialog's general actionPerformed, not a dedicated handler like the password
	 * field's listener.
	 */
	AutoLoginUsernameFieldListener(OptionsDialog parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.actionPerformed(event); }
}
