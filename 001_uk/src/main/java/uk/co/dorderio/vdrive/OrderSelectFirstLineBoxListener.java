package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to the shared productOrOrderBoxChanged handler on the Options dialog.
 */
final class OrderSelectFirstLineBoxListener implements ActionListener
{
	private OptionsDialog screen;
	
	OrderSelectFirstLineBoxListener(final OptionsDialog c)
	{
		screen = c;
	}
	
	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		// The static shared handler gets the dialog this listener was built with, plus the event.
		OptionsDialog.productOrOrderBoxChanged(screen, e);
	}
}
