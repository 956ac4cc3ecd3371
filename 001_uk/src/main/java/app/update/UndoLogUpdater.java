/*
 * Stages an update instead of applying it: added and updated files are copied into temporary
 * files, and each change becomes a tab-separated line in a CSV log whose path is kept in the
 * shared static UpdateResult.logPath. Folder changes and deletions are only logged, not performed.
 * finish appends a closing line and closes the log; after a user cancel, abort removes the staged
 * temporary files and the log, while any other abort keeps the log and records its path through
 * RegistryRoot.
 */
package app.update;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Creates an undo log while updating files
 */
public class UndoLogUpdater extends DirectUpdater {

    /**
     * Opened lazily by openLog and reused for every line until closeLog.
     */
    private BufferedWriter logWriter = null;

    public UndoLogUpdater(String sourcePath, String targetPath) {
        super(sourcePath, targetPath);
    }

    private BufferedWriter openLog() throws IOException {
        final String logPath = UpdateResult.logPath;
        // A null or empty shared path starts a new temporary log; a set path is opened for
        // appending, so a log already at that path grows rather than being replaced.
        if (logWriter == null) {
            if ((logPath == null) || logPath.isEmpty()) {
                final File logFile = File.createTempFile("vpp", ".csv");
                UpdateResult.logPath = logFile.getAbsolutePath();
                logWriter = new BufferedWriter(new FileWriter(logFile));
            } else {
                final File logFile = new File(logPath);
                logWriter = new BufferedWriter(new FileWriter(logFile, true));
            }
        }
        return logWriter;
    }

    private void writeLog(LogOp op, String source, String destination) {
        // Each line written through writeLog counts as a success, including folder and delete
        // entries that did nothing on disk.
        stats.incrementSuccess();
        try {
            openLog().append(op.name()).append('\t').append(source);
            if (destination != null) {
                openLog().append('\t').append(destination);
            }
            openLog().newLine();
        } catch (final Throwable e) {
            // An I/O failure leaves as the original exception, unwrapped, through rethrow.
            throw rethrow(e);
        }
    }

    private void logOp(LogOp op, String destination) {
        // The logged path is targetDir and the relative path joined by plain concatenation rather
        // than joinPath.
        writeLog(op, targetDir + destination, null);
    }

    @Override
    public final void addFolder(FolderChange folder) {
        stats.foldersAdded++;
        logOp(LogOp.md, folder.getRelativePath());
    }

    @Override
    public final void deleteFolder(FolderChange folder) {
        stats.foldersDeleted++;
        // Counted even when deletes are disabled, but logged only when enabled; unlike
        // DirectUpdater this does not throw.
        if (deletesEnabled) {
            logOp(LogOp.rd, folder.getRelativePath());
        }
    }

    @Override
    public final void deleteFile(FileChange file) {
        stats.filesDeleted++;
        if (deletesEnabled) {
            logOp(LogOp.del, file.getRelativePath());
        }
    }

    private void stageFile(FileChange file, Operation op) {
        final String path = file.getRelativePath();
        final String suffix;
        final int dot;
        // The temporary file keeps the change's extension: docs/a.txt gives .txt, and with no dot
        // a null suffix makes createTempFile use .tmp.
        if ((path != null) && (0 <= (dot = path.lastIndexOf('.')))) {
            suffix = path.substring(dot);
        } else {
            suffix = null;
        }
        try {
            final File tempFile = File.createTempFile("vpp", suffix);
            final String tempPath = tempFile.getAbsolutePath();
            opStartNanos = System.nanoTime();
            final String src = PathUtils.PathBuilder.joinPath(sourceDir, path);
            final long size = file.size;
            final long timestamp = file.getModifiedTime();
            // The task's target is the temporary file, so the copy lands outside the target
            // folder; for UPDATE_FILE the task writes tempPath.new and renames it over the empty
            // temporary file.
            final OperationTask task = new OperationTask(op, src, tempPath, path, size, timestamp, file.crc);
            dispatch(task);
            recordElapsed();
            // mvd marks a staged update and mv a staged add; both lines hold the temporary path
            // followed by the final destination.
            final LogOp moveOp = (op.equals(Operation.UPDATE_FILE)) ? LogOp.mvd : LogOp.mv;
            final String dest = PathUtils.PathBuilder.joinPath(targetDir, path);
            writeLog(moveOp, tempPath, dest);
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void addFile(FileChange file) {
        stats.filesAdded++;
        stats.bytesCopied += file.size;
        stageFile(file, Operation.ADD_FILE);
    }

    @Override
    public final void updateFile(FileChange file) {
        stats.filesUpdated++;
        stats.bytesCopied += file.size;
        stageFile(file, Operation.UPDATE_FILE);
    }

    public static void deleteLogFile() {
        final String logPath = UpdateResult.logPath;
        // Only a path ending in .csv, like the temporary logs openLog creates, is deleted; the
        // path is cleared either way, so the next openLog starts a fresh log.
        if ((logPath != null) && logPath.endsWith(".csv")) {
            final File logFile = new File(logPath);
            if (logFile.exists()) {
                logFile.delete();
            }
        }
        UpdateResult.logPath = "";
    }

    private void closeLog() {
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (final Exception ignored) {
            }
        }
    }

    @Override
    public final void finish(String message) {
        // This class dispatches no deletions, so the parent's queue stays empty and super.finish
        // only marks stats done and closes transfer sessions.
        super.finish(message);
        try {
            final LogOp op = LogOp.fromKind(stats.type);
            // The closing line holds the op that LogOp.fromKind picks for stats.type, then the
            // message; a null message from a DONE dispatch is written as the text null.
            openLog().append(op.name()).append('\t').append(message);
            openLog().newLine();
        } catch (IOException e) {
            Logger.getLogger(UndoLogUpdater.class.getName()).error("Error writing version op: " + e.getMessage());
        }
        closeLog();
    }

    @Override
    public final void abort(String warning) {
        // The log is closed before it is read back below, so its buffered lines are on disk by
        // then.
        super.abort(warning);
        closeLog();
        if (stats.userAborted) {
            final String logPath = UpdateResult.logPath;
            if ((logPath != null) && logPath.endsWith(".csv")) {
                try {
                    final LogReader reader = new LogReader(logPath);
                    final Iterator<LogEntry> iterator = reader.iterator();
                    while (iterator.hasNext()) {
                        final LogEntry entry = iterator.next();
                        final String path = entry.source;
                        final Boolean ok;
                        // Only mv and mvd entries left anything on disk, their temporary files;
                        // the other entries changed nothing, so they need no undoing.
                        switch (entry.op) {
                            case del:
                                ok = true;
                                break;
                            case rd:
                                ok = true;
                                break;
                            case md:
                                ok = true;
                                break;
                            case mv:
                            case mvd:
                                // only the staged temporary file is removed
                                final File temp = new File(path);
                                ok = temp.delete();
                                break;
                            default:
                                ok = true;
                                break;
                        }
                        // Each entry undone, or needing no undo, is counted through
                        // incrementFailure; a temporary file that cannot be deleted is only
                        // logged.
                        if (ok) {
                            stats.incrementFailure();
                        } else {
                            Logger.getLogger(FileTransfer.class.getName()).error("Error undoing " + entry.toString());
                        }
                    }
                    reader.close();
                } catch (final IOException e) {
                    Logger.getLogger(FileTransfer.class.getName()).error("Error undoing: " + e.getMessage());
                }
            }
            deleteLogFile();
        } else {
            // An abort that was not a user cancel keeps the log and passes its path to
            // RegistryRoot.
            RegistryRoot.record(UpdateResult.logPath);
            RegistryRoot.flush();
        }
    }

    /**
     * Rethrows any throwable, checked or not, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time; callers write
        // throw rethrow(e) so the compiler sees the statement end, while the method itself never
        // returns.
        throw (T) thrown;
    }
}
