package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderEPOSPath on the Options dialog, not the shared handler.
 */
final class OrderEPOSPathButtonListener implements ActionListener
{
	private OptionsDialog screen;

	OrderEPOSPathButtonListener(final OptionsDialog c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		// browseOrderEPOSPath is static, so the dialog goes in as an argument along with the
		// unchanged event.
		OptionsDialog.browseOrderEPOSPath(screen, e);
	}
}
