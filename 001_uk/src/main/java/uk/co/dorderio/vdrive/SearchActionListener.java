package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes button actions on to searchPressed on the owning search dialog.
 */
final class SearchActionListener implements ActionListener
{
	private AccountSearchDialog owner;
	
	SearchActionListener(final AccountSearchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(ActionEvent e)
	{
		AccountSearchDialog.searchPressed(owner, e);
	}
}
