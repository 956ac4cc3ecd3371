/*
 * Relays each add action to the owning UserManagerDialog's addButtonActionPerformed, holding only
 * the dialog reference given at construction.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddUserListener implements ActionListener {
	private UserManagerDialog owner;
	AddUserListener(UserManagerDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.addButtonActionPerformed(event);
	}

}
