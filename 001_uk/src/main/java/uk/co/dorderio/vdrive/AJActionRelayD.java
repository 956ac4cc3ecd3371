package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the MainWindow.
 */
final class AJActionRelayD implements ActionListener {
	/**
	 * This relay forwards to MainWindow.confirmationTimerEvent.
	 */
	private MainWindow parent;

	AJActionRelayD(MainWindow parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.confirmationTimerEvent(event); }
}
