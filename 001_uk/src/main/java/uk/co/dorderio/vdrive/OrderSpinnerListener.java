package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes state changes on to orderNumberChanged on the Options dialog.
 */
final class OrderSpinnerListener implements ChangeListener
{
	private OptionsDialog screen;

	OrderSpinnerListener(final OptionsDialog c)
	{
		screen = c;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void stateChanged(final ChangeEvent e)
	{
		// The static handler runs for every change event and is given the dialog stored at
		// construction.
		OptionsDialog.orderNumberChanged(screen, e);
	}
}
