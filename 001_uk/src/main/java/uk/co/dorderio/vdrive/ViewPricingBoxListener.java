/*
 * Routes each action event to viewPricingBoxActionPerformed on the UserManagerDialog supplied at
 * construction, adding no logic of its own.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewPricingBoxListener implements ActionListener {
	private UserManagerDialog owner;
	ViewPricingBoxListener(UserManagerDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.viewPricingBoxActionPerformed(event);
	}

}
