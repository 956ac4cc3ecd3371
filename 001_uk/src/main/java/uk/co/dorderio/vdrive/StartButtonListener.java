package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for clicks on the video panel's start button.
 *
 * @see VideoPanel
 */
final class StartButtonListener implements ActionListener
{
	/** Reference to the <code>VideoPanel</code> object instance */
	private VideoPanel panel;

	/**
	 * Instantiates a new start button listener.
	 *
	 * @param newPanel the new panel
	 */
	StartButtonListener(final VideoPanel newPanel)
	{
		panel = newPanel;
	}

	/**
	 * Handles start button clicks, playing the selected video.
	 *
	 * @param actionEvent The action event object
	 */
	@Override
	public final void actionPerformed(final ActionEvent actionEvent)
	{
		// Does nothing when no item is selected. Otherwise it plays the video from the install
		// directory whose videoFiles entry matches the list position.
		if (panel.videoList.getSelectedIndex() >= 0)
		{
			final String installDir = panel.getDrive().getInstallDir();
			final String pathSep = System.getProperty("file.separator");
			final String videoName = installDir + pathSep +
				panel.videoFiles[panel.videoList.getSelectedIndex()];
			panel.playVideo(videoName, false);
		}
	}
}
