/*
 * Starts the remote help program from the install folder and, if that launch throws IOException,
 * retries it through the elevate program in the same folder, showing the error to the user if both
 * fail; it also reports whether the JVM runs on Windows.
 */
package uk.co.dorderio.vdrive;

import java.io.IOException;

import org.apache.log4j.Logger;

import app.update.UpdateManager;

public class RemoteHelpLauncher
{
    private static final Logger LOG = Logger.getLogger(RemoteHelpLauncher.class.getName());
    private static final boolean windows = System.getProperty("os.name").toLowerCase().startsWith("windows");

    public static boolean isWindows()
    {
        return windows;
    }

    public static void launchRemoteHelp()
    {
        String installationPath = VDriveOptions.installPath;
        // installPath is joined straight onto the file name, so it must end with a path separator.
        String command = "\"" + installationPath + "vnc1.exe\"";
        try
        {
            Runtime.getRuntime().exec(command);
        }
        catch (IOException e)
        {
            try
            {
                command = "\"" + installationPath + "elevate" + "\" " + command;
                Runtime.getRuntime().exec(command);
                LOG.info("Executed: " + command);
            }
            catch (IOException ex)
            {
                LOG.error("Error running Elevated Remote Help", ex);
                UpdateManager.showMessage("Remote Help Problem", "Could not run Remote Help: " + ex.getMessage());
            }
        }
    }
}
