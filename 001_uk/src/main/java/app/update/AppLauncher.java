/*
 * Starts an installer or updater application through the install4j launcher API and serves as its
 * callback, so the launched process can shut this application down through the MainWindow owner.
 * Both static helpers and launchWithOps end in the private launch method. That method logs the
 * request, picks the application id from the useInstaller flag and passes this object as the
 * callback.
 */
package app.update;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.ApplicationLauncher.Callback;

import java.io.IOException;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.MainWindow;

public class AppLauncher implements Callback {
    private static final Logger LOG = Logger.getLogger(AppLauncher.class.getName());
    private final MainWindow owner;

    public AppLauncher(MainWindow owner) {
        this.owner = owner;
    }

    public void exited(int exitCode) {
    }

    @Override
    public void prepareShutdown() {
        LOG.info("The installer/updater has shut down the calling launcher");
        // Shutdown requested by the launched application is routed to the owning window's exit
        // method.
        this.owner.exit(true);
    }

    private void launch(boolean useInstaller, String[] args) throws IOException {
        LOG.info(new StringBuilder().append("Launching ").append(useInstaller ? "installer" : "updater").append(" with ").append(args != null ? FormatUtils.join(args, "; ") : "no args").toString());
        String applicationId = useInstaller ? "517" : "330";
        ApplicationLauncher.launchApplication(applicationId, args, true, this);
    }

    public final void launchWithOps(boolean useInstaller, int numOps, String ops) throws IOException {
        // Arguments are built only when numOps is positive: numOps 2 and ops "x" give {"-Dops=x",
        // "-DnumOps=2"}. Zero or less passes null, which launch logs as "no args".
        String[] args = numOps > 0 ? new String[]{new StringBuilder().append("-Dops=").append(ops).toString(), new StringBuilder().append("-DnumOps=").append(Integer.toString(numOps)).toString()} : null;
        launch(useInstaller, args);
    }

    public static void launchInstaller(MainWindow owner) throws IOException {
        new AppLauncher(owner).launch(true, null);
    }

    public static void launchUpdater(MainWindow owner) throws IOException {
        new AppLauncher(owner).launch(false, null);
    }
}
