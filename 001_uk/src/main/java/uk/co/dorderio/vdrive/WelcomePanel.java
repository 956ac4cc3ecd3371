package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import resources.ResourceLocator;
import ui.CheckBox;

/**
 * The panel containing the welcome browser.
 *
 * @see HtmlBrowserPane
 */
@SuppressWarnings("serial")
public class WelcomePanel extends BaseTab
{
	/** Panel containing the controls for this panel */
	private JPanel checkPanel;
	/** Flag indicating whether the panel has finished loading */
	boolean welcomeReady = false;

	/** The HTML browser pane to use for displaying the data. */
	private HtmlBrowserPane welcomeBrowser;
	/** The 'do not display welcome at startup' check-box */
	CheckBox showAtStartupBox;

	/**
	 * Instantiates a new welcome panel.
	 *
	 * @param context the main program context
	 * @param mainWindow the main window
	 */
	public WelcomePanel(final VDrive context, final MainWindow mainWindow)
	{
		super(context, mainWindow);
		welcomeBrowser = new HtmlBrowserPane(context, mainWindow, null, true, false);
		checkPanel = new JPanel();
		showAtStartupBox = new CheckBox();

		this.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 3));
		this.setLayout(new BorderLayout());
		this.add(welcomeBrowser, BorderLayout.CENTER);

		showAtStartupBox.setText("Don't show welcome screen at startup");
		showAtStartupBox.setToolTipText("Check to not select this screen at startup.");
		showAtStartupBox.addChangeListener(new WelcomeCheckListener(this));
		checkPanel.add(showAtStartupBox);

		this.add(checkPanel, BorderLayout.SOUTH);

		URL onlineLink = null;

		// use the online welcome page if the server responds
		try
		{
			final URL onlineURL = new URL("http://www.vendor.example/vdrive-site");
			final HttpURLConnection urlChecker = (HttpURLConnection)onlineURL.openConnection();
			// A HEAD request only checks that the online page answers, without downloading the
			// body.
			urlChecker.setRequestMethod("HEAD");
			// A server that is slow or does not answer gives the local page after five seconds
			// instead of holding up the panel.
			urlChecker.setConnectTimeout(5000);
			urlChecker.setReadTimeout(5000);
			final int responseCode = urlChecker.getResponseCode();

			// Any response other than 200, or any exception, leads to the local welcome page being
			// used instead.
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				onlineLink = onlineURL;
			}
			else
			{
				onlineLink = null;
			}
		}
		catch (Exception error)
		{
			onlineLink = null;
		}


		if (onlineLink != null)
		{
			welcomeBrowser.load(onlineLink);
		}
		else
		{
			// fall back to the local welcome page (the rollback copy in rollback mode)
			welcomeBrowser.loadPath(VDrive.useResourceLocator
				? ResourceLocator.locate("welcome.html")
				: VDrive.rollbackMode ? app.update.RollbackManager.resolveDataPath("welcome.html") : "data/system/welcome.html");
		}
		// Set last, so that the check-box listener ignores any changes made while the panel is
		// being built.
		welcomeReady = true;
	}

	/**
	 * The current product selection has changed at the main window
	 * level. This panel ignores it.
	 *
	 * @param newGroup the currently selected product group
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
	 * Updates the start-up check box from the given settings.
	 *
	 * @param settings the settings to apply
	 */
	public final void applyLayout(final StateEvent settings)
	{
		// The check box has the inverted meaning of the stored setting: checked means the welcome
		// screen is not shown.
		showAtStartupBox.setSelected(
			!((VDriveOptions)settings).getBoolean("showWelcomeScreen"));
	}

	/**
	 * Passes the new user permissions to the welcome browser.
	 *
	 * @param permissions the new user permissions object
	 */
	public final void onPermissions(final UserRecord permissions)
	{
		// The permissions are handed on to the welcome browser.
		welcomeBrowser.applyPermissions((UserPermissions)permissions);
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
	 * Does nothing for this panel.
	 */
	public final void refresh() {}

	/**
	 * The activation status has changed. This panel ignores it.
	 *
	 * @param isActivated the new activation status of the application
	 */
	@Override
	public final void setActive(final boolean isActivated) {}

	/**
	 * The application is closing; passes this on to the welcome browser.
	 *
	 * @param isClosing new operational status of the application
	 *
	 * @return the welcome browser's result
	 */
	@Override
	public final boolean canClose(final boolean isClosing)
	{
		// The welcome browser's close result is returned as this panel's result.
		return welcomeBrowser.onClose(isClosing);
	}
}
