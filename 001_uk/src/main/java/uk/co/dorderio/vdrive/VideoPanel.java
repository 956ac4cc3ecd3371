package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import uk.co.dorderio.vdrive.core.UserRecord;
import core.SettingStore;
import uk.co.dorderio.vdrive.files.FileType;
import uk.co.dorderio.vdrive.events.StateEvent;
import ui.AccountList;
import ui.ActionButton;

/**
 * Tab panel that lists the video files in the install directory and plays
 * the selected one.
 *
 * @see BaseTab
 */
public class VideoPanel extends BaseTab implements ControllerListener
{
	/** Media player instance in this panel */
	private Player player;

	/** Visual component being used by the player in this panel */
	private Component visualComponent;

	/** Control panel component being used by the player in this panel */
	private Component controlPanelComponent;

	/** Array of video files available for playback */
	String[] videoFiles;
	/**
	 * Internal value indicating whether the end of the current video should
	 * automatically switch to the products tab panel
	 */
	private boolean returnToProducts;
	/**
	 * Internal value indicating whether the player reported itself as realized
	 */
	private boolean realized;
	/** The error the player reported instead of realizing, if any */
	private ControllerErrorEvent playerError;
	/** Base width of the currently selected video, for aspect ratio resizing */
	private double videoWidth;
	/** Base height of the currently selected video, for aspect ratio resizing */
	private double videoHeight;

	/** Panel containing the playback controls */
	private JPanel controlsPanel;
	/**
	 * Panel containing the video area and the playback controls
	 */
	private JPanel rightPanel;
	/** Panel containing the control buttons */
	private JPanel buttonPanel;
	/** Panel holding the video visual component */
	private JPanel videoHolder;
	/** Panel containing the video holder panel */
	private JPanel videoArea;
	/** Panel containing the video list and the control buttons */
	private JPanel listPanel;
	/** Scroll pane containing the video list */
	private JScrollPane listScroll;
	/** Split pane separating the list and right-hand side panels */
	private JSplitPane splitPane;

	/** Button to start playing the selected video */
	private ActionButton startButton;
	/** List of video files */
	AccountList videoList;

	/**
	 * Instantiates a new video panel.
	 *
	 * @param context the main program context
	 * @param mainWindow the main window
	 */
	public VideoPanel(VDrive context, MainWindow mainWindow)
	{
		super(context, mainWindow);
		splitPane = new JSplitPane();
		listPanel = new JPanel();
		listScroll = new JScrollPane();
		videoList = new AccountList();
		buttonPanel = new JPanel();
		startButton = new ActionButton();
		rightPanel = new JPanel();
		videoArea = new JPanel();
		videoHolder = new JPanel();
		controlsPanel = new JPanel();

		// panel layout
		this.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
		this.setLayout(new BorderLayout());

		// splitpane (video list / video panel)
		splitPane.setResizeWeight(0.25);
		splitPane.setOneTouchExpandable(true);

			// list panel (contains video list and control buttons)
			listPanel.setLayout(new BorderLayout());

				// video list
				listScroll.setMinimumSize(new Dimension(0, 0));
				videoList.setToolTipText("Select video to play.");
				videoList.addMouseListener(new VideoListMouseListener(this));
				listScroll.setViewportView(videoList);
				listPanel.add(listScroll, BorderLayout.CENTER);

				// buttons panel
				buttonPanel.setMinimumSize(new Dimension(0, 0));

					// start button
					startButton.setMnemonic('s');
					startButton.setText("Start");
					startButton.setToolTipText("Click to start playing selected video...");
					startButton.addActionListener(new StartButtonListener(this));
					buttonPanel.add(startButton);

				listPanel.add(buttonPanel, BorderLayout.SOUTH);

		splitPane.setLeftComponent(listPanel);

		// video area and playback controls
		rightPanel.setLayout(new BorderLayout());

			// video area, contains the center panel that performs the video resizing
			videoArea.setBackground(new Color(0, 0, 0));
			videoArea.setName("Ignore");
			videoArea.addComponentListener(new VideoResizeListener(this));
				videoArea.setLayout(new GridBagLayout());

					// main video panel
					videoHolder.setBackground(new Color(0, 0, 0));
					videoHolder.setName("Ignore");
					videoHolder.setLayout(new BorderLayout());

				videoArea.add(videoHolder, new GridBagConstraints());

			rightPanel.add(videoArea, BorderLayout.CENTER);

			// video playback controls
			controlsPanel.setLayout(new BorderLayout());

			rightPanel.add(controlsPanel, BorderLayout.SOUTH);

		splitPane.setRightComponent(rightPanel);

		this.add(splitPane, BorderLayout.CENTER);

		loadVideoList();
	}

	/**
	 * Gets the media player object instance.
	 *
	 * @return the media player
	 */
	public final Player getPlayer()
	{
		return player;
	}

	/**
	 * A product group has changed at the main window level. This panel
	 * ignores it.
	 *
	 * @param newGroup the new product group
	 */
	@Override
	public final void applySettings(final ProductGroup newGroup) {}

	/**
	 * An activation result has been returned. This panel ignores it.
	 *
	 * @param result the new activation result
	 */
	public final void applyTheme(final StateEvent result) {}

	/**
	 * New settings have been passed to the panel. This panel ignores them.
	 *
	 * @param result the new settings
	 */
	public final void applyLayout(final StateEvent result) {}

	/**
	 * Applies the new user permissions, showing or hiding the video list.
	 *
	 * @param permissions the new user permissions object
	 */
	public final void onPermissions(final UserRecord permissions)
	{
		if (!((UserPermissions)permissions).getCanViewVideoList())
		{
			// A divider location of 0 collapses the list side. Disabling the pane and its expand
			// arrows keeps the user from dragging it back open.
			splitPane.setDividerLocation(0);
			splitPane.setEnabled(false);
			splitPane.setOneTouchExpandable(false);
		}
		else
		{
			// Restores the divider position that onClose saved under the same key.
			splitPane.setDividerLocation(this.getDrive().getSettings().getInt("videosDividerMain"));
			splitPane.setEnabled(true);
			splitPane.setOneTouchExpandable(true);
		}
	}

	/**
	 * The online mode has changed. This panel ignores it.
	 *
	 * @param isOnline the new online mode
	 */
	public final void setOnlineMode(final boolean isOnline) {}

	/**
	 * The selected index has changed. This panel ignores it.
	 *
	 * @param newIndex the newly selected index
	 */
	public final void onIndexChanged(final int newIndex) {}

	/**
	 * Closes the currently playing video, if there is one, freeing
	 * up any associated resources and removing the associated
	 * components from the panel.
	 */
	public final void refresh()
	{
		// Stop before close, then detach this listener, so the old player cannot report events
		// into the next video's state.
		if (player != null)
		{
			this.stopPlayback();
			player.close();
			player.removeControllerListener(this);
			player = null;
		}

		videoHolder.removeAll();
		controlsPanel.removeAll();
		// Cleared so the next awaitRealize blocks until the new player reports
		// RealizeCompleteEvent or an error, not the old one.
		realized = false;
		playerError = null;
	}

	/**
	 * The activation status has changed. This panel ignores it.
	 *
	 * @param isActivated the new activation status of the application
	 */
	@Override
	public final void setActive(final boolean isActivated) {}

	/**
	 * The application is closing; saves the divider location.
	 *
	 * @param isClosing new operational status of the application
	 *
	 * @return true
	 */
	@Override
	public final boolean canClose(final boolean isClosing)
	{
		// Saved here and read back by applySettings and loadDividerState under the same key.
		this.getDrive().getSettings().putInt("videosDividerMain", splitPane.getDividerLocation());
		return true;
	}

	/**
	 * Applies the divider position from the given settings.
	 *
	 * @param settings the object containing the application settings
	 */
	public final void loadDividerState(final SettingStore settings)
	{
		VDrive.applyDividerLocation(splitPane, settings.getInt("videosDividerMain"));
	}

	/**
	 * Resize the video image on the panel to ensure the aspect ratio is
	 * maintained, preventing distortion.
	 */
	final void resizeVideo()
	{
		// Nothing to size until a video with a visual component has been loaded, so videoWidth and
		// videoHeight are only read after playVideo has set them.
		if (visualComponent != null)
		{
			// Fit to the width first, then fall back to the height if that overflows. For example,
			// an 800x450 area with a 320x240 video gives a width scale of 2.5, so the height would
			// be 600. That is over 450, so the scale becomes 1.875 and the video is sized 600x450.
			double videoScale = videoArea.getWidth() / videoWidth;
			if ((videoHeight * videoScale) > videoArea.getHeight())
			{
				videoScale = videoArea.getHeight() / videoHeight;
			}

			final Dimension videoSize = new Dimension();
			videoSize.setSize(videoWidth * videoScale, videoHeight * videoScale);
			visualComponent.setMinimumSize(videoSize);
			visualComponent.setMaximumSize(videoSize);
			visualComponent.setPreferredSize(videoSize);
			visualComponent.setSize(videoSize);

			// Lay out with the fixed size applied, so the holder is centred in the area at exactly
			// the scaled size.
			videoArea.validate();
			// The minimum is then dropped back to zero, so the laid-out component does not keep
			// the holder at this size when the area later shrinks.
			videoSize.setSize(0, 0);
			visualComponent.setMinimumSize(videoSize);
		}
	}

	/**
	 * Loads the video list, from the file system, into the panel component.
	 */
	public final void loadVideoList()
	{
		final String installDir = this.getDrive().getInstallDir();
		final String pathSep = System.getProperty("file.separator");
		final File videoDir = VDrive.getFile(installDir + pathSep);

		final FileType videoFilter = new FileType(
			"Video Files",
			new String[]
			{
				"avi",
				"mpg", "mpeg", "mp4"
			},
			false
		);

		// May be null when the directory cannot be listed, and the list is then left empty.
		videoFiles = videoDir.list(videoFilter);

		// add the model data items
		final ArrayList<String> listData = new ArrayList<>();

		if (videoFiles != null)
		{
			for (int i = 0; i < videoFiles.length; i++)
			{
				// Shows names without their extension. The list positions match videoFiles by
				// index, which the listeners rely on when they build the path.
				listData.add(videoFiles[i].substring
					(0, videoFiles[i].lastIndexOf(".")));
			}
		}

		videoList.setListData(listData.toArray());
	}

	/**
	 * Plays the video file passed in, controlling the end-of-playback
	 * action during playback, if required.
	 *
	 * @param videoFileName filename of the video to play.
	 * @param productTab whether we should automatically switch to
	 * the products tab when it finishes.
	 */
	public final void playVideo(final String videoFileName, final boolean productTab)
	{
		// Stored before refresh so that the end-of-media handling for this video sees the new
		// choice.
		this.returnToProducts = productTab;
		// Releases any current player and its components before a new one is created.
		this.refresh();
		try
		{
			this.player = Manager.createPlayer(new URL("file:" + videoFileName));
		}
		catch (Exception error)
		{
			if (error.getMessage().contains("File Not Found"))
			{
				this.getDrive().showMessage
				(
					JOptionPane.INFORMATION_MESSAGE,
					this,
					this.getClass().getName(),
					"Video file not found.\n\nIf you are running videos from "
						+ "the CD-ROM, please check the CD-ROM is still in "
						+ "your CD drive.",
					"Video Player Error",
					false
				);
			}
			else
			{
				this.getDrive().showMessage
				(
					JOptionPane.INFORMATION_MESSAGE,
					this,
					this.getClass().getName(),
					error.toString(),
					"Video Player Error",
					false
				);
			}
		}

		if (player != null)
		{
			player.addControllerListener(this);
			// Blocks until the player is realized, because the visual and control components are
			// only read after this.
			this.awaitRealize();

			// A player that reported an error instead is released, and the error shown.
			if (this.playerError != null)
			{
				this.getDrive().showMessage(JOptionPane.INFORMATION_MESSAGE, this, this.getClass().getName(), this.playerError.getMessage(), "Video Player Error", false);
				this.refresh();
				return;
			}

			visualComponent = player.getVisualComponent();
			if (visualComponent != null)
			{
				videoHolder.add(visualComponent, BorderLayout.CENTER);
				// The video's preferred size is kept as the base size for aspect-ratio scaling.
				this.videoWidth = visualComponent.getPreferredSize().getWidth();
				this.videoHeight = visualComponent.getPreferredSize().getHeight();
				this.resizeVideo();
			}

			// JMF's control panel calls Component.getPeer, which Java 9 removed, so it is not shown:
			// the Start button and the end-of-video action control playback.

			this.validate();
			// The player is prefetched before it is started.
			player.prefetch();

			if (player != null)
			{
				player.start();
			}
		}
	}

	/**
	 * Helper method used to cause the calling method to wait until the
	 * playback realisation has been completed by the video library.
	 */
	private synchronized void awaitRealize()
	{
		// Realization runs asynchronously. The loop waits until controllerUpdate sets realized
		// or playerError, and it rechecks both after every wake-up.
		player.realize();
		while (!this.realized && this.playerError == null)
		{
			try
			{
				this.wait();
			}
			catch (Exception error)
			{
				this.getDrive().showMessage
				(
					JOptionPane.INFORMATION_MESSAGE,
					this,
					this.getClass().getName(),
					error.toString(),
					"Video Player Error",
					false
				);
			}
		}
	}

	/**
	 * The video player library has reported a change in state, either that it
	 * has finished realization, or that playback has reached its end. This
	 * method processes this.
	 *
	 * @param stateChangeEvent the state change event object
	 */
	public synchronized void controllerUpdate(final ControllerEvent stateChangeEvent)
	{
		// realization complete
    if (stateChangeEvent instanceof RealizeCompleteEvent)
		{
			this.realized = true;
      // Wakes awaitRealize. Both methods synchronize on this panel.
      this.notify();
		}
		// a player error (e.g. a corrupt or unsupported video) also ends awaitRealize's wait
		else if (stateChangeEvent instanceof ControllerErrorEvent)
		{
			this.playerError = (ControllerErrorEvent)stateChangeEvent;
			this.notify();
		}
		// video playback end - reset and play next based on options
		else if (stateChangeEvent instanceof EndOfMediaEvent)
		{
			// Rewinds, so that "Play Again" restarts from the beginning.
			player.setMediaTime(new Time(0));

			if (!returnToProducts)
			{
				if (videoList.getSelectedIndex() >= 0)
				{
					final String endAction = this.getDrive().getOptions().
						getString("videoEndAction");

					// restart current video
					if (endAction.equals("Play Again"))
					{
						player.start();
					}
					// play next video in list, wrapping to the first after the last
					else if (endAction.equals("Play Next"))
					{
						// After the last entry the selection wraps back to the first.
						if (videoList.getSelectedIndex() <
							(videoFiles.length - 1))
						{
							videoList.setSelectedIndex(videoList.getSelectedIndex() + 1);
						}
						else
						{
							videoList.setSelectedIndex(0);
						}

						final String installDir = this.getDrive().getInstallDir();
						final String pathSep = System.getProperty("file.separator");
						final String videoName = installDir + pathSep + videoFiles[videoList.getSelectedIndex()];
						this.playVideo(videoName, false);

					}
					// play a random video from the list
					else if (endAction.equals("Play Random"))
					{
						final Random rand = new Random();
						videoList.setSelectedIndex(rand.nextInt(videoFiles.length));

						final String installDir = this.getDrive().getInstallDir();
						final String pathSep = System.getProperty("file.separator");
						final String videoName = installDir + pathSep + videoFiles[videoList.getSelectedIndex()];
						this.playVideo(videoName, false);
					}	// endif
				}	// endif
			}
			else
			{
				// This is a one-shot request. The flag is cleared so the next video follows the
				// normal end action.
				returnToProducts = false;
				this.getMainWindow().selectTab("Products");
			}	// endif
		}	// endif
	}

	/**
   * Stops the playback of the currently selected video on the panel.
	 */
	public final void stopPlayback()
	{
		if (player != null)
		{
			player.stop();
		}
	}
}
