package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the InputPanel.
 */
final class AutoLoginPasswordFieldListener implements ActionListener {
	/**
	 * This relay forwards to InputPanel.passwordActionPerformed, not actionPerformed.
	 */
	private InputPanel parent;

	AutoLoginPasswordFieldListener(InputPanel parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.passwordActionPerformed(event); }
}
