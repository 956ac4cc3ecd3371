package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes actions on to browseOrderLoadPath on the input panel, not the shared handler.
 */
final class ScreenActionListenerD implements ActionListener
{
	private InputPanel screen;

	ScreenActionListenerD(final InputPanel c)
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
