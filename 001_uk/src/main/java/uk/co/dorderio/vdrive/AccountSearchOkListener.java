/*
 * Forwards the OK action to AccountSearchDialog's static okPressed handler, passing along the
 * dialog instance stored at construction.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountSearchOkListener implements ActionListener {
	private AccountSearchDialog owner;
	AccountSearchOkListener(AccountSearchDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		AccountSearchDialog.okPressed(owner, event);
	}

}
