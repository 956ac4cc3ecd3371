/*
 * Copies the selected media files from the install media's products tree into the installation's
 * data directory, deletes installed files whose names no longer exist on the media, then writes a
 * paths file saying where image/text files and videos are to be found. install() is the entry
 * point: it loads the context, selected components and directory names into fields, then runs
 * copyDirectory, removeOldFiles and writePathsFile in that order. These steps share the progress
 * estimate and the counters that are logged after each step. Every change to the file system goes
 * through RemoteMethods, which runs it elevated.
 */
package install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;

import java.io.File;

public class InstallMediaAction extends AbstractInstallAction {
	/**
	 * Instance field taken from the system property; every path built in this class is joined with
	 * it.
	 */
	final public    String      FILE_SEP = System.getProperty("file.separator");

    //  Default total data size and total media files for use as "100%" in setProgress
    //     (there should be a lot of headroom so %completed doesn't exceed 100)
    final         long     defaultTotalDataSize  = 400000000L;
    /**
     * Progress is measured against totalMediaFiles, which must stay positive because
     * setProgressDetail divides by it.
     */
    final         int      defaultTotalMediaFiles = 52000;

    /**
     * Once true, copyDirectory and copyFile return at once, and install() returns true right after
     * the copy step, skipping removal and the paths file.
     */
    private       boolean stop                  = false;
    private       int      totalMediaFiles       = defaultTotalMediaFiles;
    /**
     * Only written to the log; the progress bar uses totalMediaFiles alone.
     */
    private       long     totalDataSize         = defaultTotalDataSize;

    //  Counters for tracking old data and new data
    //      (written to the log after install, so installer can do sanity checks as/if needed)
    private       int      oldMediaFiles         = 0;     //  Count all OLD media files examined
    private       int      numMediaFiles         = 0;     //  Count all NEW media files examined
    private       int      oldMediaFilesDeleted  = 0;     //  Count OLD files that needed to be deleted
    private       int      oldMediaFilesUpdated  = 0;     //  Count OLD files that needed to be newly copied

    private       long     dataSize              = 0;     //  Total  bytes of NEW files examined
    private       long     totalDataUpdated      = 0;     //  Total bytes of OLD files newly copied
    private       long     totalDataDeleted      = 0;     //  Total bytes of OLD files that were deleted
    private       long     oldDataProcessed      = 0;     //  Total bytes of OLD files examined

    //  For removing old files, scan data directory and check for files that aren't in the source directories
    //    (every file must match exactly by name only)
    //    (currently, only applied to products folders)

    private       boolean     tooMuchData       = false;

    /**
     * Set in install() from the selected components; they decide what the copy pass takes and
     * which location writePathsFile records for each kind of file.
     */
    private       boolean     installImageTextFiles = false;
    private       boolean     installVideoFiles   = false;

    public boolean getStop() {
        return stop;
    }
    public void    setStop(boolean stop) {
        this.stop       = stop;
    }

    public long    getTotalDataSize() {
        return totalDataSize;
    }
    public void    setTotalDataSize(long memory) {
        this.totalDataSize = memory;
    }

    public int     getTotalMediaFiles() {
        return totalMediaFiles;
    }
    /**
     * If this estimate is lower than the real file count, the percentage is clamped at 100 and
     * tooMuchData causes a warning at the end.
     */
    public void    setTotalMediaFiles(int media ) {
        this.totalMediaFiles = media;
    }


    //  Set from the selected installation components

    private boolean getInstallImageTextFiles () {
        return installImageTextFiles;
    }
    private void    setInstallImageTextFiles (boolean installImageTextFiles) {
        this.installImageTextFiles = installImageTextFiles;
    }
    private boolean getInstallVideoFiles () {
        return installVideoFiles;
    }
    private void    setInstallVideoFiles (boolean installVideoFiles) {
        this.installVideoFiles = installVideoFiles;
    }


    /**
     * Set by install(); the copy, removal and paths methods rely on remote and context, so they
     * must run only after install() has assigned them.
     */
    InstallerContext      context;
    ProgressInterface     progress;
    String                installationDirectoryName;
    String                installerDirectoryName;
    RemoteMethods         remote;

    public boolean install(InstallerContext ctx) {
        context = ctx;
        // Unattended runs leave progress null, which turns setProgressStatus and setProgressDetail
        // into no-ops.
        progress      = context.isUnattended() ? null : context.getProgressInterface();
        remote        = new RemoteMethods (context);

        //  Locate main installation directory and installer directory base

        installationDirectoryName = context.getVariable("sys.contentDir") + FILE_SEP;
        // sys.contentDir gets a trailing separator here, but sys.mediaDir does not, so later paths
        // add FILE_SEP after the media directory themselves.
        installerDirectoryName    = (String) context.getVariable("sys.mediaDir");

        Util.logInfo(null, "InstallMediaAction.java 121#install() Info: InstallMediaAction Build 2015-06-03 14:54");

        Util.logInfo(null,
                "InstallMediaAction.java 122#install() Info: sys.contentDir        = " + context.getVariable("sys.contentDir"));
        Util.logInfo(null,
                "InstallMediaAction.java 123#install() Info: sys.mediaDir          = " + context.getVariable("sys.mediaDir"));
        Util.logInfo(null,
                "InstallMediaAction.java 124#install() Info: install type          = " + ((progress != null) ? "attended" : "unattended"));

        //  Set defaults for installing any media files

        for (InstallationComponentSetup installComponent : context.getInstallationComponents()) {
            // Components are matched by exact display name, case included; a name that matches
            // neither string leaves both flags false.
            if (installComponent.getName().equals("Install Image & Text Files") &&
                 installComponent.isSelected()) {
                this.setInstallImageTextFiles(true);
            } else if (installComponent.getName().equals("Install Video Files") &&
                        installComponent.isSelected()) {
                this.setInstallVideoFiles(true);                
            }
        }

        //  For debugging only
        //    If debug_ directory, use parent directory

        File installerDirectory = new File(installerDirectoryName);
        // Example: a media directory ending in debug_1 is replaced by its parent, so products is
        // looked up beside the debug_1 directory.
        if ((installerDirectory.getName() != null) && (installerDirectory.getName().startsWith("debug_")))
            installerDirectoryName = installerDirectory.getParent();

        Util.logInfo(null,
                "InstallMediaAction.java 139#install() Info: installationDirectory = " + installationDirectoryName);
        Util.logInfo(null,
                "InstallMediaAction.java 140#install() Info: installerDirectory    = " + installerDirectoryName);
        Util.logInfo(null,
                "InstallMediaAction.java 141#install() Info: installImageTextFiles = " + Boolean.toString(getInstallImageTextFiles()) + ", installVideoFiles = " + Boolean.toString(getInstallVideoFiles()));


        try {
            // With neither component selected no copy is made, but removeOldFiles and
            // writePathsFile below still run.
            if ((getInstallImageTextFiles() || getInstallVideoFiles())) {
                //  If media files directory exists, copy one directory at a time to local drive
                //      copyDirectory (), copyFile (), then removeOldFiles (), then writePathsFile ()
                //  NOTE If directory does not exist, assume direct download of media files and skip copy operation

                Util.logInfo(null,
                        "InstallMediaAction.java 146#install() Info: Est Total Media Files = " + Integer.toString(totalMediaFiles));
                Util.logInfo(null,
                        "InstallMediaAction.java 147#install() Info: Est Total Data Size   = " + Long.toString(totalDataSize));

                // The destination is data/ rather than data/products/ because copyDirectory
                // appends the source directory's own name, so the products tree lands at
                // data/products.
                copyDirectory(installerDirectoryName  + FILE_SEP + "products" + FILE_SEP,
                              installationDirectoryName + "data" + FILE_SEP);

                Util.logInfo(null,
                        "InstallMediaAction.java 149#install() Info: Old Files Updated     = " + Integer.toString(oldMediaFilesUpdated));
                Util.logInfo(null,
                        "InstallMediaAction.java 150#install() Info: Old Data Updated      = " + Long.toString(totalDataUpdated));
                Util.logInfo(null,
                        "InstallMediaAction.java 151#install() Info: New Files Checked     = " + Integer.toString(numMediaFiles));
                Util.logInfo(null,
                        "InstallMediaAction.java 152#install() Info: New Data Checked      = " + Long.toString(dataSize));
            }
        } catch (Exception e) {
            Util.logInfo(null,
                    "InstallMediaAction.java 155#install() ERROR! Exception: " + e.getMessage());
            e.printStackTrace();
            // An exception during the copy ends the install with failure before any old files are
            // removed or the paths file is written.
            return false;
        }

        if (this.getStop())
            return true;

        // Removal compares the installed products tree against the media products tree.
        removeOldFiles(installerDirectoryName  + FILE_SEP + "products" + FILE_SEP,
                       installationDirectoryName + "data" + FILE_SEP + "products" + FILE_SEP);
                       
        // These counters come from the removal pass; the earlier log lines came from the copy
        // pass.
        Util.logInfo(null,
                "InstallMediaAction.java 162#install() Info: Old Files Removed     = " + Integer.toString(oldMediaFilesDeleted));
        Util.logInfo(null,
                "InstallMediaAction.java 163#install() Info: Old Data Removed      = " + Long.toString(totalDataDeleted));
        Util.logInfo(null,
                "InstallMediaAction.java 164#install() Info: Old Files Checked     = " + Integer.toString(oldMediaFiles));
        Util.logInfo(null,
                "InstallMediaAction.java 165#install() Info: Old Data Checked      = " + Long.toString(oldDataProcessed));

        // Only a log warning: the install still continues and can succeed.
        if (tooMuchData)
            Util.logInfo(null, 
            	"InstallMediaAction.java 167#install() WARNING! NEED TO INCREASE totalMediaFiles IN InstallMediaAction Configuration IN INSTALL4J!!");
        
        // The bare media directory is passed here; writePathsFile adds the trailing separator
        // itself.
        if (!writePathsFile(installerDirectoryName, installationDirectoryName + "data" + FILE_SEP))
            return false;

        // Forces the bar to 100 and clears the detail line, whatever the estimate reached.
        setProgressStatus ("", 100);
        return true;
    }


    private void setProgressStatus (String statusMessage, int perCent) {
        if (progress != null) {
            progress.setStatusMessage(statusMessage);
            // Clearing the detail keeps a file name from the previous pass from showing under the
            // new status.
            progress.setDetailMessage("");              //  clear prior detail
            progress.setPercentCompleted(perCent);
        }
    }

    private void setProgressDetail (String detailMessage, int fileCount) {
        if (progress != null) {
            // Maps the count onto 1 to 100. Example: 26000 of 52000 gives 26000*99/52000 = 49 in
            // integer division, plus 1 = 50. A count equal to totalMediaFiles gives exactly 100.
            // The copy pass and the removal pass each count from zero, so the bar fills twice.
            int perCent = 1 + ((fileCount * 99) / totalMediaFiles);
            if (perCent > 100) {
                perCent         = 100;
                tooMuchData     = true;     //  Warn at end of install that the estimate was too low
            }
            progress.setDetailMessage(detailMessage);
            progress.setPercentCompleted(perCent);
        }
    }


    /**
     * If the source tree is missing, nothing is copied and the install carries on; the media are
     * then expected to come from a download.
     */
    public void copyDirectory (String sourceDirName, String destDir) {
        File sourceDir = new File (sourceDirName);
        if (sourceDir.exists()) {
            setProgressStatus("Copying new media files...", 0);
            copyDirectory(new File (sourceDirName), destDir);
        }
        else
            Util.logInfo(null,
                "InstallMediaAction.java 222#copyDirectory() Info: No Media Files Directory - assume install from download");
    }

    /**
     * Recursive walk. destDir must end with a separator, because the source directory's name is
     * appended to it directly. The matching directory is created before any file or subdirectory
     * inside it, which matters because the elevated createDirectory makes only one level.
     */
    public void copyDirectory (File sourceDir, String destDir) {
        if (this.getStop())
            return;
        
        remote.createDirectory(destDir + sourceDir.getName());

        File[] files   = sourceDir.listFiles();
        if (files != null) {
            //  Iterate files
            //  If directory, then recursively process directory, else process file

            String parent = sourceDir.getParentFile().getName() + FILE_SEP + sourceDir.getName() + FILE_SEP;
            for (File curFile : files) {
                String curName = curFile.getName();
                
                // Every entry is counted, including directories and files that are filtered out
                // below, so the estimate has to cover them too.
                setProgressDetail(parent + curName, ++numMediaFiles);
                
                if (curFile.isDirectory()) {
                	// Only a directory named exactly videos is skipped when videos are not
                	// selected; its whole subtree, including createDirectory, is then skipped.
                	if (curName.equals("videos") && !getInstallVideoFiles())
                        continue;
                    
                    copyDirectory(curFile, destDir + sourceDir.getName() + FILE_SEP);
                }
                // Image and text files are copied only if they were selected.
                else if ((getInstallImageTextFiles() || curName.endsWith("mp4")) &&
                        (curName.endsWith("jpg") ||
                        curName.endsWith("txt") ||
                        curName.endsWith("mp4") ||
                        curName.endsWith("gif") ||
                        curName.endsWith("htm") ||
                        curName.endsWith("html"))) {
                    // Reached for files whose name ends with one of the listed suffixes (tested
                    // without a dot) when image/text files are selected, and for mp4 files in any
                    // case. So an mp4 that is not inside a directory named videos is copied even
                    // when videos are not selected.
                    copyFile(curFile, destDir + sourceDir.getName() + FILE_SEP + curName);
                }
            }
        }
        else
            Util.logInfo(null,
                    "InstallMediaAction.java 233#copyDirectory() ERROR! Could Not Get List of Files from: " + sourceDir.getAbsolutePath());
    }

    /**
     * dataSize counts every file considered, whether or not it is copied. The updated counters
     * rise before the elevated copy runs, and its result is not checked, so they count attempts.
     */
    public void copyFile (File sourceFile, String destFileName) {
        if (this.getStop())
            return;
        
        File destFile = new File(destFileName);
        long sourceFileLen = sourceFile.length();
        dataSize += sourceFileLen;

        //  Copy only if missing or older than the source

        if (!destFile.exists() || ((destFile.lastModified() < sourceFile.lastModified()))) {
            totalDataUpdated += sourceFileLen;
            oldMediaFilesUpdated++;
            remote.copyFile (sourceFile, destFile);
        }
    }

    /**
     * Runs only when both trees exist; with no installed data/products there is nothing to prune.
     */
    private void removeOldFiles (String sourceDirName, String destDirName) {
        File sourceDir = new File (sourceDirName);
        File destDir   = new File (destDirName);

        if (sourceDir.exists() && destDir.exists()) {
            setProgressStatus("Removing old media files...", 0);
            removeOldFiles (sourceDirName, destDir);
        }
        else
            Util.logInfo(null,
                    "InstallMediaAction.java 290#removeOldFiles() Info: No Media Files Directory - assume install from download");
    }


    /**
     * Walks the installed tree and, for each file, looks for a file of the same relative name
     * under sourceDir; for example data/products/a/b.jpg is checked against the media's
     * products/a/b.jpg. Directories are only descended into and are never deleted. sourceDir must
     * end with a separator.
     */
    private void removeOldFiles (String sourceDir, File destDir) {

        File[] files   = destDir.listFiles();
        if (files != null) {
            //  Iterate files
            //  If directory, then recursively process directory, else process file

            String parent = destDir.getParentFile().getName() + FILE_SEP + destDir.getName() + FILE_SEP;
            for (File curFile : files) {
                if (curFile.isDirectory())
                    removeOldFiles(sourceDir + curFile.getName() + FILE_SEP,  curFile);
                else {
                    long curFileLen = curFile.length();
                    oldDataProcessed += curFileLen;
                    // Only files are counted in this pass, unlike the copy pass, which also counts
                    // directories.
                    setProgressDetail(parent + curFile.getName(), ++oldMediaFiles);
                    // mp4 files are never removed, whether or not they still exist on the media.
                    if (curFile.getName().endsWith("mp4"))
                        continue;
                    // Any other file is deleted on name alone, whatever its type. The counters
                    // rise before the elevated delete runs, so they count attempts.
                    if (!new File(sourceDir + curFile.getName()).exists()) {
                        totalDataDeleted += curFileLen;
                        oldMediaFilesDeleted++;
                        remote.deleteFile (curFile);
                    }
                }
            }
        }
        else
            Util.logInfo(null,
                    "InstallMediaAction.java 283#removeOldFiles() ERROR! Could Not Get List of Files from: " + destDir.getAbsolutePath());
    }

    /**
     * Writes one line, the image/text path and the video path separated by a tab, to
     * destDir/system/paths.dat. Each path points at the installed copy if that component was
     * selected, and at the media otherwise. Example: destDir /app/data/, images selected, videos
     * not, media /m/ gives /app/data/products, a tab, then /m/products/videos.
     */
    public boolean writePathsFile (String sourceDir, String destDir) {
        //  Don't update path if 1. sourceDir contains DROPBOX and 2. the PATHS file already exists (i.e., upgrade from prior Dropbox install)
        String pathsFileName = destDir + "system" + FILE_SEP + "paths.dat";

        // The DROPBOX test is case-insensitive, and the existing file is kept only when both
        // conditions hold.
        if (sourceDir.toUpperCase().contains("DROPBOX") && (new File(pathsFileName)).exists())
            return true;

        if (!sourceDir.endsWith(FILE_SEP))
            sourceDir = sourceDir + FILE_SEP;

        try {
            String imageTextFilesPath   = (getInstallImageTextFiles() ? destDir : sourceDir);
            String videoFilesPath       = (getInstallVideoFiles() ? destDir : sourceDir);

            imageTextFilesPath += "products";
            videoFilesPath     += "products" + FILE_SEP + "videos";

            String pathsFileContent = imageTextFilesPath + "\t" + videoFilesPath;

            Util.logInfo(null,
                    "InstallMediaAction.java 326#writePathsFile() Info: ");
            Util.logInfo(null, "    sourceDir          = " + sourceDir);
            Util.logInfo(null, "    destDir            = " + destDir);
            Util.logInfo(null, "    imageTextFilesPath = " + imageTextFilesPath);
            Util.logInfo(null, "    videoFilesPath     = " + videoFilesPath);
            Util.logInfo(null, "    pathsFileName      = " + pathsFileName);
            Util.logInfo(null, "    pathsFileContent   = " + pathsFileContent);

            // The system directory is not created here, so it must already exist for the write to
            // succeed.
            if (!remote.writeFile (pathsFileName,  pathsFileContent))
                return false;
            // The paths file is registered for removal at uninstall only after it has been
            // written.
            context.registerUninstallFile(new File(pathsFileName));
        } catch (Exception ex) {
            Util.logInfo(null,
                    "InstallMediaAction.java 336#writePathsFile() ERROR! Exception: " + ex.getMessage());
            return false;
        }
        return true;
    }
}
