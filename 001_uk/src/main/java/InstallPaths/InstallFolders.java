package InstallPaths;

import java.io.File;

/**
 * The install paths the storage, update and rollback code read. All come from the install folder:
 * the system property vdrive.home if set, else the working directory. Each ends in a separator.
 */
public final class InstallFolders {

    /**
     * HOME is read once, when the class loads. Setting vdrive.home after that does not move any of
     * these paths.
     */
    private static final String HOME = withSeparator(System.getProperty("vdrive.home", System.getProperty("user.dir")));

    /** The install folder; its hash names this install's entries in the settings store. */
    public static final String systemDir = HOME;
    /** The period's data files (data/system/), the source of a rollback backup. */
    public static final String dataDir = HOME + "data" + File.separator + "system" + File.separator;
    /** The rollback backup goes in its system/ folder. */
    public static final String backupRoot = HOME + "rollback" + File.separator;
    /** The local database lives in its db/ folder (data/user/, which updates leave alone). */
    public static final String devPath = HOME + "data" + File.separator + "user" + File.separator;
    /**
     * The same folder as systemDir.
     */
    public static final String defaultPath = HOME;

    private InstallFolders() {
    }

    private static String withSeparator(String path) {
        // Adds the separator only when it is missing, so "/opt/vd" and "/opt/vd/" both give
        // "/opt/vd/".
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
