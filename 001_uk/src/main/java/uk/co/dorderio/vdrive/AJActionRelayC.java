package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays action events to the MainWindow.
 */
final class AJActionRelayC implements ActionListener {
	/**
	 * This relay forwards to MainWindow.hourlyTimerEvent.
	 */
	private MainWindow parent;

	AJActionRelayC(MainWindow parent) { this.parent = parent; }

	@Override
    public final void actionPerformed(ActionEvent event) { parent.hourlyTimerEvent(event); }
}
