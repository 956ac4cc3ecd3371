package uk.co.dorderio.vdrive;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The listener attached to the resize events for the video image, on the
 * video panel.
 *
 * @see VideoPanel
 */
final class VideoResizeListener extends ComponentAdapter
{
	/** Reference to the <code>VideoPanel</code> object instance */
	private VideoPanel panel;

	/**
	 * Instantiates a new video resize listener.
	 *
	 * @param newPanel the new panel
	 */
	VideoResizeListener(final VideoPanel newPanel)
	{
		super();
		panel = newPanel;
	}

	/**
	 * Resizes the video to fit the new component size.
	 *
	 * @param sizeEvent the resize event object
	 */
	@Override
	public final void componentResized(final ComponentEvent sizeEvent)
	{
		// Every resize of the video area rescales the video to keep its aspect ratio.
		panel.resizeVideo();
	}
}
