package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseProductExportPath on the Options dialog, not the shared handler.
 */
final class ProductExportPathButtonListener implements ActionListener
{
	private OptionsDialog screen;

	ProductExportPathButtonListener(final OptionsDialog c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		// The handler is static, so the dialog is passed in with the event rather than called on.
		OptionsDialog.browseProductExportPath(screen, e);
	}
}
