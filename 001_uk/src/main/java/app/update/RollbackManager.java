/*
 * Keeps a backup copy of selected data files so the application can read its data from the backup
 * instead of the normal folder. backupFiles copies a fixed file list, plus the images its HTML
 * files reference, and records a persisted value of false. toggleRollback flips and persists the
 * enabled flag. checkRollback reads the value once: before the expiry it enables rollback mode,
 * and after it the backup is deleted. getDataDir and the path helpers then route reads to the
 * backup while rollback is enabled.
 */
package app.update;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.VDrive;

public class RollbackManager {
    private static final Logger LOG = Logger.getLogger(RollbackManager.class);
    private static final String[] ROLLBACK_FILES = new String[]{"cddata.dat", "offer.dat", "offer_code.dat", "offer_product.dat", "offer_supplier.dat", "products.dat", "price.csv", "system.vit", "welcome.html", "main.css", "images/logo2.gif"};
    private static final String ROLLBACK_DIR = FormatUtils.joinPath(InstallPaths.InstallFolders.backupRoot, "system/");
    /**
     * ROLLBACK_DIR ends in a slash, so appending "images" gives the images subfolder of the backup
     * folder.
     */
    private static final String ROLLBACK_IMAGES_DIR = ROLLBACK_DIR + "images";
    private static String normalDataDir = "data/system/";
    private static String normalVitFile = "data/system/system.vit";
    private static String vitPathCache = null;
    private static boolean checked = false;
    private static boolean rollingBack = false;
    private static boolean enabled = false;

    private static void storeRollbackState(String value) {
        try {
            // The value is stored under the "rollback" key, scoped by the system directory hash;
            // if storing fails, rollingBack is cleared.
            cdview.store.CodeDecoder.setValue(UpdateManager.getSystemDirHash(), "rollback", value);
        } catch (Exception e) {
            LOG.error("ERROR - could not set rollback key", e);
            rollingBack = false;
        }
    }

    private static void deleteRollbackState() {
        try {
            cdview.store.CodeDecoder.deleteByKey("rollback");
        } catch (Exception e) {
            LOG.error("ERROR - could not delete rollback key", e);
        }
    }

    public static boolean checkRollback(Calendar expiry) {
        // Runs the lookup at most once; checked is set only after a lookup that threw nothing, so
        // a failure is retried on the next call.
        if (VDrive.rollbackSupported && !checked) {
            try {
                Calendar now = new GregorianCalendar();
                String storedValue = cdview.store.CodeDecoder.getValue(UpdateManager.getSystemDirHash(), "rollback");
                // No stored value means no backup was recorded, and both enabled and rollingBack
                // keep their current values.
                if (storedValue != null) {
                    if (now.before(expiry)) {
                        rollingBack = true;
                        enabled = Boolean.parseBoolean(storedValue);
                    } else if (VDrive.rollbackSupported) {
                        // The rollback period has passed: discard the backup
                        enabled = false;
                        rollingBack = false;
                        // The images folder goes first because deleteFolder removes only direct
                        // files, and a folder cannot be deleted while a subfolder remains in it.
                        deleteFolder(rollbackImagesDir());
                        deleteFolder(rollbackDir());
                        deleteRollbackState();
                    }
                }
                checked = true;
            } catch (Exception e) {
                LOG.error("ERROR checking rollback status", e);
            }
        }
        // Every call, including those after the one-time check, copies the result into the
        // application's rollbackMode flag.
        VDrive.rollbackMode = enabled;
        return enabled;
    }

    public static boolean isRollbackEnabled() {
        return enabled;
    }

    public static void toggleRollback() {
        enabled = !enabled;
        storeRollbackState(Boolean.toString(enabled));
    }

    public static boolean isRollingBack() {
        return rollingBack;
    }

    private static File rollbackDir() {
        return new File(ROLLBACK_DIR);
    }

    private static File rollbackImagesDir() {
        return new File(ROLLBACK_IMAGES_DIR);
    }

    private static String readFileText(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // The buffer holds as many chars as the file has bytes; a missing or unreadable file
            // yields an empty string.
            char[] buffer = new char[((int) file.length())];
            try {
                FileReader reader = new FileReader(file);
                reader.read(buffer, 0, buffer.length);
                reader.close();
                return new String(buffer);
            } catch (Exception e) {
                LOG.error("ERROR reading file: " + filePath, e);
            }
        }
        return "";
    }

    // Adds the src value of every <img> tag in the given HTML file
    private static void collectImages(List<String> images, String filePath) {
        String marker = "<img src=\"";
        String html = readFileText(filePath);
        int position = 0;
        int tagStart;
        // Each match moves position to the closing quote, so the next search starts after it: <img
        // src="images/a.gif"> adds images/a.gif.
        while (position >= 0 && (tagStart = html.indexOf(marker, position)) != -1) {
            int srcStart = tagStart + marker.length();
            position = html.indexOf('"', srcStart);
            images.add(html.substring(srcStart, position));
        }
    }

    public static void backupFiles(boolean fileUpdatesInstalled) {
        if (VDrive.rollbackSupported && fileUpdatesInstalled) {
            if (VDrive.rollbackSupported && !rollingBack) {
                List<String> relativeImages = new ArrayList<>(3);
                String dataDir = InstallPaths.InstallFolders.dataDir;
                File folder = rollbackDir();

                // Both folders must exist before copying; if either cannot be created, the backup
                // is abandoned with nothing copied and no state stored.
                if (!(folder.exists() || folder.mkdirs())) {
                    LOG.error("ERROR - could not create rollback folder: " + folder.getAbsolutePath());
                    return;
                }

                folder = rollbackImagesDir();

                if (!(folder.exists() || folder.mkdirs())) {
                    LOG.error("ERROR - could not create rollback images folder: " + folder.getAbsolutePath());
                    return;
                }

                // rollingBack is set for the copy and cleared by any copy exception; a false
                // return from copyFile is only logged.
                rollingBack = true;
                for (String fileName : ROLLBACK_FILES) {
                    String filePath = FormatUtils.joinPath(dataDir, fileName);
                    String targetPath = FormatUtils.joinPath(ROLLBACK_DIR, fileName);
                    // HTML files are scanned for image references before copying, so the images
                    // they use are backed up in the second loop.
                    if (filePath.endsWith(".html")) {
                        collectImages(relativeImages, filePath);
                    }
                    try {
                        if (FileUtils.copyFile(filePath, targetPath)) {
                            LOG.info("Rolled back file: " + filePath + "\tto\t" + targetPath);
                        } else {
                            LOG.warn("ERROR - could not roll back file: " + filePath + "\tto\t" + targetPath);
                        }
                    } catch (Exception e) {
                        LOG.error("ERROR copying rollback file: " + filePath + "\tto\t" + targetPath, e);
                        rollingBack = false;
                    }
                }

                for (String imagePath : relativeImages) {
                    String sourcePath = FormatUtils.joinPath(dataDir, imagePath);
                    String destPath = FormatUtils.joinPath(ROLLBACK_DIR, imagePath);
                    try {
                        if (FileUtils.copyFile(sourcePath, destPath)) {
                            LOG.info("Rolled back file: " + sourcePath + "\tto\t" + destPath);
                        } else {
                            LOG.warn("ERROR - could not roll back file: " + sourcePath + "\tto\t" + destPath);
                        }
                    } catch (Exception e) {
                        LOG.error("ERROR copying rollback file: " + sourcePath + "\tto\t" + destPath, e);
                        rollingBack = false;
                    }
                }
                // A stored value of false records that a backup exists while leaving rollback
                // disabled; checkRollback treats any stored value as a recorded backup.
                storeRollbackState(Boolean.FALSE.toString());
            }
        }
    }

    private static void deleteFolder(File folder) {
        if (folder != null && folder.exists()) {
            File[] files = folder.listFiles();
            // Only direct children are deleted; a nested folder fails to delete and is logged.
            for (File file : files) {
                if (!file.delete()) {
                    LOG.error("ERROR - could not delete rollback file: " + file.getAbsolutePath());
                }
            }
            if (!folder.delete()) {
                LOG.error("ERROR - could not delete rollback folder: " + folder.getAbsolutePath());
            }
        }
    }

    public static String getDataDir() {
        // The backup folder is chosen only when rollback is both supported and enabled; otherwise
        // the relative normal data path is used.
        return VDrive.rollbackSupported ? enabled ? ROLLBACK_DIR : normalDataDir : normalDataDir;
    }

    public static String resolveDataPath(String suffix) {
        return FormatUtils.joinPath(getDataDir(), suffix);
    }

    public static String getVitPath() {
        // Computed on the first call and cached, so later changes to enabled do not change the
        // returned path.
        if (vitPathCache == null) {
            vitPathCache = FormatUtils.joinPath(getDataDir(), "system.vit");
        }
        return vitPathCache;
    }

    public static String getNormalVitFile() {
        return normalVitFile;
    }
}
