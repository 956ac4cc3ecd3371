package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderSavePath on the input panel, not the shared handler.
 */
final class OrderSavePathButtonListener implements ActionListener
{
	private InputPanel screen;

	OrderSavePathButtonListener(final InputPanel c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		InputPanel.browseOrderSavePath(screen, e);
	}
}
