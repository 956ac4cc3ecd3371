package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the InputPanel.
 */
final class InputPanelActionListener implements ActionListener {
	/**
	 * This relay forwards to InputPanel.actionPerformed.
	 */
	private InputPanel parent;

	InputPanelActionListener(InputPanel parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.actionPerformed(event); }
}
