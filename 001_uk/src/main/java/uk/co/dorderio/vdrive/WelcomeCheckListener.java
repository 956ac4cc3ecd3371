package uk.co.dorderio.vdrive;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The listener attached to the welcome screen's "do not show welcome at
 * startup" check box.
 *
 * @see WelcomePanel
 */
final class WelcomeCheckListener implements ChangeListener
{
	/** Reference to the <code>WelcomePanel</code> object instance */
	private WelcomePanel panel;

	/**
	 * Instantiates a new welcome "do not show welcome at startup" check listener.
	 *
	 * @param newPanel the new panel
	 */
	WelcomeCheckListener(final WelcomePanel newPanel)
	{
		panel = newPanel;
	}

	/**
	 * Stores the "do not show welcome at startup" option in the options
	 * once the panel has finished loading.
	 *
	 * @param changeEvent the change event object
	 */
	@Override
	public final void stateChanged(final ChangeEvent changeEvent)
	{
		// Changes made before the panel has finished loading are not stored.
		if (panel.welcomeReady)
		{
			// Stored inverted, because checking the box means the welcome screen should not be
			// shown.
			panel.getDrive().getOptions().putBoolean("showWelcomeScreen", !panel.showAtStartupBox.isSelected());
		}
	}
}
