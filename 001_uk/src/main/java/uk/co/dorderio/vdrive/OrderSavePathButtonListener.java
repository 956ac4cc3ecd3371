package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderSavePath on the Options dialog, not the shared handler.
 */
final class OrderSavePathButtonListener implements ActionListener
{
	private OptionsDialog screen;

	OrderSavePathButtonListener(final OptionsDialog c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		// browseOrderSavePath is static, so the dialog stored at construction is passed along with
		// the event.
		OptionsDialog.browseOrderSavePath(screen, e);
	}
}
