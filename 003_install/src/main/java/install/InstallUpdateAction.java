/*
 * An install4j action that applies queued file operations listed in a tab-separated file named by
 * the "ops" system property. install reads that name and the "numOps" count and sets up progress.
 * It then calls doUpdates, which sends each file operation to FileOp.execute through runElevated
 * and sleeps briefly after each one so the GUI can show it. Failed operations, and every line that
 * is not a file operation, are written to a temporary file. After the ops file is deleted, that
 * temporary file is renamed onto the ops file name. The error count and the last error string
 * build up in fields and are reported at the end.
 */
package install;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class InstallUpdateAction extends AbstractInstallAction {

    // constants to determine progress delay for big and small updates
    private static final int TOTAL_DELAY = 1500; // total delay spread over all ops (ms)
    private static final int MAX_DELAY = 100; // max delay per op (ms)

    InstallerContext context;
    ProgressInterface progress;
    String installationDirName;
    String installerMediaDirName;
    String errorStr;
    int totalOps;
    int numErrors = 0;
    /**
     * Set by setTotalOps from the parsed operation count.
     */
    int delay; // min delay for GUI to display stuff

    /**
     * Created lazily, so it stays null when nothing was written and no failures file exists.
     */
    private BufferedWriter opsWriter = null;
    private String opsWriterFileName = null;

    // create temporary CSV writer for failed operations (only created if needed)
    private BufferedWriter getWriter() throws IOException {
        if (opsWriter == null) {
            File opsWriterFile = File.createTempFile("vppfail", ".csv");
            opsWriterFileName = opsWriterFile.getAbsolutePath();
            com.install4j.api.Util.logInfo(null, "InstallUpdateAction: ops failure file = " + opsWriterFileName);
            opsWriter = new BufferedWriter(new FileWriter(opsWriterFile));
        }
        return opsWriter;
    }

    // calculate a progress delay from total number of operations
    private int calcDelay(int totalNumOps) {
        // Integer division spreads TOTAL_DELAY over the ops, capped at MAX_DELAY: 10 ops give 150,
        // capped to 100; 30 ops give 50 ms; 0 ops give 100; above 1500 ops the result is 0 and
        // Util.sleep skips sleeping.
        return Math.min(MAX_DELAY, (totalNumOps > 0) ? TOTAL_DELAY / totalNumOps : MAX_DELAY);
    }

    private void setTotalOps(String s) {
        // A missing or unparseable count stays 0, which turns off percent updates in setPerCent
        // and gives the maximum delay.
        totalOps = 0;
        if (s != null) {
            try {
                totalOps = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
            }
        }
        delay = calcDelay(totalOps);
        progress.setIndeterminateProgress(false);
    }

    // set percent complete and update GUI if possible
    private void setPerCent(int opCount) {
        if (progress != null && totalOps > 0) {
            // For example, op 3 of 4 gives 75; the cap keeps the bar at 100 when the file holds
            // more ops than numOps claims.
            progress.setPercentCompleted(Math.min((opCount * 100) / totalOps, 100));
        }
    }

    // show new status message
    private void setProgressStatus(String statusMessage, int opCount) {
        if (progress != null) {
            progress.setStatusMessage(statusMessage);
            progress.setDetailMessage(Util.EMPTY);
            setPerCent(opCount);
        }
    }

    // show op filename on GUI
    private void setProgressDetail(String detailMessage, int opCount) {
        if (progress != null) {
            progress.setDetailMessage(detailMessage);
            setPerCent(opCount);
        }
    }

    // perform the list of operations
    public void doUpdates(File csvFile) {
        String result;

        FileOpCsvIter fileOps = null;
        try {
            int opCount = 0;
            fileOps = new FileOpCsvIter(csvFile);
            // fileOp is the iterator's shared object, so it must be written out before the next
            // hasNext overwrites it.
            for (FileOp fileOp : fileOps) {
                if (fileOp.op.isFileOp()) {
                    // execute returns null on success, or one of its error strings.
                    result = (String) context.runElevated(fileOp, true);
                    // Shows the destination path when there is one, otherwise the source path.
                    setProgressDetail(Util.firstValue(fileOp.destPath, fileOp.srcPath), ++opCount);
                    Util.sleep(delay);
                    if (result != null) {
                        errorStr = result;
                        numErrors++;
                        com.install4j.api.Util.logError(null, Util.make(errorStr, fileOp));
                        fileOp.write(getWriter());
                    }
                } else {
                    // Non-file lines such as the version entries are copied unchanged into the
                    // failures file.
                    fileOp.write(getWriter());
                }
            }
        } catch (IOException ioe) {
            // An IOException from opening the list or writing the failures file stops the
            // remaining ops, but the finally block still runs.
            com.install4j.api.Util.logError(null, ioe.getMessage());
        } finally {
            // Closing opsWriter flushes the failed entries before install renames the file.
            Util.close(fileOps, opsWriter);
            // The list is deleted whatever the outcome, which frees its name for the failures
            // file.
            csvFile.delete(); // delete update ops file
        }
    }

    @Override
    public boolean install(InstallerContext installerContext) throws UserCanceledException {
        File opsFile;
        // If the ops name is missing, the action returns false before any context or progress is
        // set up.
        String opsFileName = System.getProperty("ops");
        String numOpsStr = System.getProperty("numOps");
        com.install4j.api.Util.logInfo(null, "InstallUpdateAction: numOps = " + numOpsStr + ", ops = " + opsFileName);
        if (opsFileName != null) {
            opsFile = new File(opsFileName);
        } else {
            com.install4j.api.Util.logInfo(null, "InstallUpdateAction: no opsFileName");
            return false;
        }

        context = installerContext;
        progress = context.getProgressInterface();

        setTotalOps(numOpsStr);
        setProgressStatus("Updating " + totalOps + " files…", 0);

        // When there were no failures, opsWriterFileName stays null, Util.rename does nothing, and
        // the deleted ops file is not replaced.
        doUpdates(opsFile);

        // rename failed operations file to the ops file name
        Util.rename(opsWriterFileName, opsFileName);

        if (numErrors > 0) {
            com.install4j.api.Util.showWarningMessage(numErrors + " updates did not complete (out of " + numOpsStr + ").\n\nThese will complete after the new version has installed.");
            com.install4j.api.Util.logError(null, numErrors + " errors out of " + totalOps + " updates. Last error was:\n\n" + errorStr);
        } else {
            com.install4j.api.Util.logInfo(null, "InstallUpdateAction: no errors in " + numOpsStr + " ops");
        }

        // Returns true even when some operations failed; failures are reported only through the
        // warning and the log.
        return true;
    }
}
