package app.update;

/**
 * The settings-store account of this install (the hash of its system folder), under which the
 * ops file, the data and media versions and the update flags are kept.
 */
public final class RegistryRoot {

    /** Whether media files are installed with the program (valid.xml / version JSON installMedia). */
    public static boolean installMediaFlag = false;

    private static String root = null;

    public static String getRoot() {
        // Computed on first use and then cached. Two threads may both compute it, and they get the
        // same value.
        if (root == null)
            root = Crc64Encoder.crc64Base64(InstallPaths.InstallFolders.systemDir);
        return root;
    }

    /** Keeps the path of an ops file that still has to be applied. */
    public static void record(String opsFile) {
        cdview.store.CodeDecoder.setValue(getRoot(), "opsFile", opsFile);
    }

    /** The store writes through at once; nothing is held back. */
    public static void flush() {
    }
}
