package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the InputPanel.
 */
final class BackOrderColumnBoxListener implements ActionListener {
	/**
	 * This relay forwards to InputPanel.backOrderActionPerformed, not actionPerformed.
	 */
	private InputPanel parent;

	BackOrderColumnBoxListener(InputPanel parent) { this.parent = parent; }

	@Override
	public final void actionPerformed(ActionEvent event) { parent.backOrderActionPerformed(event); }
}
