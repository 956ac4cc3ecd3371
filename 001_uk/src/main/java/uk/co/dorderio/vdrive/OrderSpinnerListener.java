package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes state changes on to orderNumberChanged on the input panel.
 */
final class OrderSpinnerListener implements ChangeListener
{
	private InputPanel screen;

	OrderSpinnerListener(final InputPanel c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void stateChanged(final ChangeEvent e)
	{
		InputPanel.orderNumberChanged(screen, e);
	}
}
