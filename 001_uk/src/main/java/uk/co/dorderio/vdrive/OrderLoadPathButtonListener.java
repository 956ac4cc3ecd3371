package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderLoadPath on the input panel, not the shared handler.
 */
final class OrderLoadPathButtonListener implements ActionListener
{
	private InputPanel screen;

	OrderLoadPathButtonListener(final InputPanel c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void actionPerformed(final ActionEvent e)
	{
		InputPanel.browseOrderLoadPath(screen, e);
	}
}
