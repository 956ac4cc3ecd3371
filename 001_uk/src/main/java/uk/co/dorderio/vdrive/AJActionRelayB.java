package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the MainWindow.
 */
final class AJActionRelayB implements ActionListener {
	/**
	 * This relay forwards to MainWindow.idleTimerEvent.
	 */
	private MainWindow parent;

	AJActionRelayB(MainWindow parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.idleTimerEvent(event); }
}
