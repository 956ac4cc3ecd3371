package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the MainWindow.
 */
final class AJActionRelayA implements ActionListener {
	/**
	 * This relay forwards to MainWindow.randomTimerEvent.
	 */
	private MainWindow parent;

	AJActionRelayA(MainWindow parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.randomTimerEvent(event); }
}
