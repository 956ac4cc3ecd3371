package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderEPOSPath on the input panel, not the shared handler.
 */
final class OrderEPOSPathButtonListener implements ActionListener
{
	private InputPanel screen;

	OrderEPOSPathButtonListener(final InputPanel c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		InputPanel.browseOrderEPOSPath(screen, e);
	}
}
