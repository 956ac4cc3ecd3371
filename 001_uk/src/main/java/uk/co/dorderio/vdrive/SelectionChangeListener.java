/*
 * Forwards every list selection change, adjusting events included since none are filtered, to the
 * owning dialog's userListValueChanged handler.
 */
package uk.co.dorderio.vdrive;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
	private UserManagerDialog owner;
	SelectionChangeListener(UserManagerDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void valueChanged(ListSelectionEvent event) {
		owner.userListValueChanged(event);
	}

}
