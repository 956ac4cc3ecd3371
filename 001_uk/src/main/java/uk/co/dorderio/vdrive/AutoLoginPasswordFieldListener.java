package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the OptionsDialog.
 */
final class AutoLoginPasswordFieldListener implements ActionListener {
	/**
	 * This relay forwards to OptionsDialog.passwordActionPerformed, not actionPerformed.
	 */
	private OptionsDialog parent;

	/**
	 * Every action goes to passwordActionPerformed. The username field's listener uses the
	 * dialog's general actionPerformed instead.
	 */
	AutoLoginPasswordFieldListener(OptionsDialog parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.passwordActionPerformed(event); }
}
