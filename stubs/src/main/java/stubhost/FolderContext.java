/*
 * Stand-in for the install4j installer host: an installer and uninstaller context over real
 * folders, for the example and the tests of 002_install and 003_install. The host itself is not
 * rebuilt: there is no elevation here, so runElevated runs the callable in this process.
 */
package stubhost;

import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.RemoteCallable;
import com.install4j.api.context.UninstallerContext;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderContext implements InstallerContext, UninstallerContext {

    private final Map<String, Object> variables = new HashMap<>();
    private final List<InstallationComponentSetup> components = new ArrayList<>();
    private final List<File> uninstallFiles = new ArrayList<>();
    private final ProgressInterface progress = new ConsoleProgress();

    /** Sets an installer variable such as sys.contentDir or sys.mediaDir. */
    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    /** Adds an installation component with the display name the actions look for. */
    public void addComponent(final String name, final boolean selected) {
        components.add(new InstallationComponentSetup() {
            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }
        });
    }

    public List<File> getUninstallFiles() {
        return uninstallFiles;
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public ProgressInterface getProgressInterface() {
        return progress;
    }

    /**
     * This stub always returns false; install4j returns true when the installer runs in unattended
     * mode.
     */
    public boolean isUnattended() {
        return false;
    }

    public Serializable runElevated(RemoteCallable callable, boolean inEventDispatchThread) {
        return callable.execute();
    }

    public Collection<InstallationComponentSetup> getInstallationComponents() {
        return components;
    }

    public void registerUninstallFile(File file) {
        uninstallFiles.add(file);
    }

    /** The installer's progress screen, written to the console. */
    static class ConsoleProgress implements ProgressInterface {
        public void setStatusMessage(String message) {
            if (message != null && message.length() > 0) {
                System.out.println("[status] " + message);
            }
        }

        public void setDetailMessage(String message) {
        }

        public void setPercentCompleted(int percent) {
        }

        public void setIndeterminateProgress(boolean indeterminate) {
        }
    }
}
