package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the OptionsDialog.
 */
final class BackOrderColumnBoxListener implements ActionListener {
	/**
	 * This relay forwards to OptionsDialog.backOrderActionPerformed, not actionPerformed.
	 */
	private OptionsDialog parent;

	/**
	 * Each action calls backOrderActionPerformed directly with the event. The listener holds
	 * nothing but the dialog.
	 */
	BackOrderColumnBoxListener(OptionsDialog parent) { this.parent = parent; }

	@Override
	public final void actionPerformed(ActionEvent event) { parent.backOrderActionPerformed(event); }
}
