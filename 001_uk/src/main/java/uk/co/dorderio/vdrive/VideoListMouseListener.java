package uk.co.dorderio.vdrive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener attached to the video list.
 *
 * @see VideoPanel
 */
final class VideoListMouseListener extends MouseAdapter
{
	/** Reference to the <code>VideoPanel</code> object instance */
	private VideoPanel panel;

	/**
	 * Instantiates a new video list mouse listener.
	 *
	 * @param newPanel the new panel
	 */
	VideoListMouseListener(final VideoPanel newPanel)
	{
		super();
		panel  = newPanel;
	}

	/**
	 * Plays the selected video when the list is double-clicked.
	 *
	 * @param mouseEvent The mouse event object
	 */
	@Override
	public final void mouseClicked(final MouseEvent mouseEvent)
	{
		// Only a double click with the primary button plays a video.
		if ((mouseEvent.getButton() == MouseEvent.BUTTON1 )
			& (mouseEvent.getClickCount() == 2))
		{
			// Does nothing when no item is selected.
			if (panel.videoList.getSelectedIndex() >= 0)
			{
				final String installDir = panel.getDrive().getInstallDir();
				final String pathSep = System.getProperty("file.separator");
				// The selected index maps directly into videoFiles, because the list was built
				// from that array in the same order.
				final String videoName = installDir + pathSep +
					panel.videoFiles[panel.videoList.getSelectedIndex()];
				panel.playVideo(videoName, false);
			}
		}
	}
}
