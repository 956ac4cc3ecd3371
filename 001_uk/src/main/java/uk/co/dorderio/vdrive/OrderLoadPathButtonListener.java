package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderLoadPath on the Options dialog, not the shared handler.
 */
final class OrderLoadPathButtonListener implements ActionListener
{
	private OptionsDialog screen;

	OrderLoadPathButtonListener(final OptionsDialog c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		// browseOrderLoadPath is static, so the dialog goes in as an argument along with the
		// unchanged event.
		OptionsDialog.browseOrderLoadPath(screen, e);
	}
}
