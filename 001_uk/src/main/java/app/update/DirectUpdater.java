/*
 * Receives change callbacks from an update run and turns each into an OperationTask. Folder
 * creations and file adds or updates run at once on the calling thread, while folder and file
 * deletions are queued and run only by finish, after every copy; abort runs none of them. Counters
 * in stats are raised before each task is dispatched, so they count attempts, not successes. A
 * stop flows from isCancelled to cancel to abort, which subclasses override to react to a stopped
 * run.
 */
package app.update;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

/**
 * Applies updates directly to the local disk
 */
public class DirectUpdater
        implements UpdateListener {

    /**
     * Root folders that relative paths are joined to: sources are read under sourceDir and written
     * under targetDir.
     */
    protected final String sourceDir;
    protected final String targetDir;
    /**
     * When false, deleteFolder and deleteFile here throw instead of queuing, while UndoLogUpdater
     * only skips logging.
     */
    protected boolean deletesEnabled = true;
    protected UpdateResult stats = new UpdateResult();
    private long startTime;
    /**
     * Set just before an add or update is dispatched and read by recordElapsed right after; it has
     * package access, so UndoLogUpdater sets it too.
     */
    long opStartNanos;
    private List<OperationTask> pendingTasks = new LinkedList<OperationTask>();
    private ThreadPoolExecutor executor = null;

    public DirectUpdater(String sourceDirectory, String destinationDirectory) {
        sourceDir = sourceDirectory;
        targetDir = destinationDirectory;
        // The clock starts at construction, so getResult reports time since this object was built,
        // not since the first change.
        startTime = System.currentTimeMillis();
    }

    protected final void recordElapsed() {
        // Adds the nanoseconds since opStartNanos to stats.copyNanos, so that field builds up
        // total copy time across files.
        stats.copyNanos += System.nanoTime() - opStartNanos;
    }

    /**
     * Subclasses override this to print tasks instead of running them; here the listener is
     * attached first, so a failing task can call back abort or cancel on this updater.
     */
    void dispatch(OperationTask task) {
        task.setListener(this);
        switch (task.getOperation()) {
            case ADD_FOLDER:
                task.run();
                return;
            case DELETE_FOLDER:
            case DELETE_FILE:
                // deletions are deferred until the update finishes
                pendingTasks.add(task);
                return;
            case ADD_FILE:
                task.run();
                return;
            case UPDATE_FILE:
                task.run();
                return;
            case DONE:
                // A null message here is passed on to finish, which runs the queued deletions
                // and then marks the stats done.
                finish(null);
                return;

        }
    }


    @Override
    public void addFolder(FolderChange folder) {
        if (folder == null) {
            throw new IllegalArgumentException("UpdateMethodsDirect.addFolder() - null parameter");
        }
        stats.foldersAdded++;
        final Operation op = Operation.ADD_FOLDER;
        final String path = PathUtils.PathBuilder.joinPath(targetDir, folder.getRelativePath());
        dispatch(new OperationTask(op, path));
    }

    @Override
    public void deleteFolder(FolderChange folder) {
        // Disabled deletes raise the same IllegalArgumentException as a null folder.
        if (!deletesEnabled || folder == null) {
            throw new IllegalArgumentException("UpdateMethodsDirect.deleteFolder() - null parameter");
        }
        stats.foldersDeleted++;
        final Operation op = Operation.DELETE_FOLDER;
        // Deletions use the change's full path as given, not a path joined to targetDir.
        final String path = folder.getFullPath();
        dispatch(new OperationTask(op, path));
    }

    @Override
    public void addFile(FileChange file) {
        if (file == null) {
            throw new IllegalArgumentException("UpdateMethodsDirect.addFile() - null parameter");
        }
        stats.filesAdded++;
        // bytesCopied gathers the byte sizes of the files added or updated.
        stats.bytesCopied += file.size;
        final String path = file.getRelativePath();
        // Because dispatch runs ADD_FILE synchronously, the span up to recordElapsed covers the
        // whole copy: a copy taking 40 ms adds 40,000,000 ns.
        opStartNanos = System.nanoTime();
        final Operation op = Operation.ADD_FILE;
        final String src = PathUtils.PathBuilder.joinPath(sourceDir, path);
        final String dest = PathUtils.PathBuilder.joinPath(targetDir, path);
        final long size = file.size;
        final long timestamp = file.getModifiedTime();
        final Long checksum = file.crc;
        final OperationTask task = new OperationTask(op, src, dest, path, size, timestamp, checksum);
        dispatch(task);
        recordElapsed();
    }

    @Override
    public void updateFile(FileChange file) {
        if (file == null) {
            throw new IllegalArgumentException("UpdateMethodsDirect.updateFile() - null parameter");
        }
        stats.filesUpdated++;
        stats.bytesCopied += file.size;
        final String path = file.getRelativePath();
        opStartNanos = System.nanoTime();
        final Operation op = Operation.UPDATE_FILE;
        final String src = PathUtils.PathBuilder.joinPath(sourceDir, path);
        final String dest = PathUtils.PathBuilder.joinPath(targetDir, path);
        final long size = file.size;
        final long timestamp = file.getModifiedTime();
        final Long checksum = file.crc;
        final OperationTask task = new OperationTask(op, src, dest, path, size, timestamp, checksum);
        dispatch(task);
        recordElapsed();
    }

    @Override
    public void deleteFile(FileChange file) {
        if (!deletesEnabled || file == null) {
            throw new IllegalArgumentException("UpdateMethodsDirect.deleteFile() - null parameter");
        }
        stats.filesDeleted++;
        final String path = file.getFullPath();
        final Operation op = Operation.DELETE_FILE;
        dispatch(new OperationTask(op, path));
    }

    @Override
    public final UpdateResult getResult() {
        // Elapsed time is recomputed on each call and stored in the same stats object that is
        // returned.
        this.stats.elapsedMillis = (int) (System.currentTimeMillis() - startTime);
        return stats;
    }

    @Override
    public void finish(String message) {
        // Queued deletions run in the order they were queued; a failed delete only sets that
        // task's status to FAILURE, while a thrown exception reaches abort through the task's
        // listener and the loop goes on.
        final Iterator<OperationTask> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            final OperationTask task = iterator.next();
            task.run();
        }
        stats.markDone(message);
        FileTransfer.closeSessions();
    }

    @Override
    public void abort(String warning) {
        FileTransfer.closeSessions();
        this.stats.aborted = true;
        this.stats.error = warning;
    }

    @Override
    public final boolean isCancelled() {
        // Either a user request or an interrupted thread triggers cancel; the result is
        // stats.aborted, so it is also true after an earlier abort caused by a failed task.
        if (UpdateTask.isCancelledByUser()
                || Thread.currentThread().isInterrupted()) {
            this.cancel(DirectUpdater.class.getName());
        }
        return stats.aborted;
    }

    @Override
    public final void cancel(String loggerName) {
        // userAborted has to be set before abort, because subclasses check it there to decide
        // between undo and keep.
        stats.userAborted = true;
        Logger.getLogger(loggerName).error("Update cancelled by user");
        this.abort("Update cancelled by user");
    }
}
