package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks on the account list to AccountSearchDialog.accountListClicked along with the event.
 */
final class AccountSearchListMouseListener extends MouseAdapter
{
	private AccountSearchDialog view ;

	AccountSearchListMouseListener(final AccountSearchDialog view)
	{
		this.view = view ;
	}


	public final void mouseClicked(final MouseEvent me)
	{
		// No click count is checked here. Single and double clicks both reach accountListClicked,
		// with the event.
		AccountSearchDialog.accountListClicked(this.view, me) ;
	}


}
