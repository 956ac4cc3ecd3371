/*
 * Hands each apply action to the owning UserManagerDialog's applyButtonActionPerformed, keeping
 * only the dialog reference passed in at construction.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserManagerApplyListener implements ActionListener {
	private UserManagerDialog owner;
	UserManagerApplyListener(UserManagerDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.applyButtonActionPerformed(event);
	}

}
