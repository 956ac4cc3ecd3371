/*
 * Holds one change as a path, an optional target and file metadata, and carries it out on the
 * local disk: folders are created or deleted through java.io.File, and files are copied through
 * FileTransfer. run reports failures to the listener given to setListener, so that must be set
 * before run; call lets exceptions reach its caller instead. The outcome of each execution is kept
 * in status, which toString prints beside the operation and paths.
 */
package app.update;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 * A single update entry to be applied
 */
public class OperationTask
        implements Runnable, Callable {

    private final Operation operation;
    private TaskStatus status = TaskStatus.NOT_DONE;
    private UpdateListener listener;
    private final String path;
    private final String target;
    private final String relativePath;
    /**
     * Kept as an int: the second constructor clamps larger sizes, so 3,000,000,000 bytes is stored
     * as 2,147,483,647.
     */
    private final int size;
    private final long timestamp;
    private final Long checksum;

    /**
     * Used for folder operations and deletions, which need only a path; size 0 keeps toString from
     * printing a size.
     */
    public OperationTask(Operation op, String path) {
        this.operation = op;
        this.path = path;
        this.target = null;
        this.relativePath = null;
        this.size = 0;
        this.timestamp = 0;
        this.checksum = null;
    }

    public OperationTask(Operation op, String path,
                         String target, String relativePath,
                         long size, long timestamp,
                         Long checksum) {
        this.operation = op;
        this.path = path;
        this.target = target;
        this.relativePath = relativePath;
        this.size = (int) ((size <= Integer.MAX_VALUE) ? size : Integer.MAX_VALUE);
        this.timestamp = timestamp;
        this.checksum = checksum;
    }

    public final Operation getOperation() {
        return operation;
    }

    private void setStatus(boolean ok) {
        status = TaskStatus.fromBoolean(ok);
    }

    public final void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        final StringBuilder sb = PathUtils.PathBuilder.builder();
        final String cmd = operation.name();
        // Adds 14 minus the name's length from FormatUtils.spaces, so ADD_FILE (8 letters) gets 6
        // and DELETE_FOLDER (13) gets 1; status names use 9 the same way.
        sb.append(cmd + FormatUtils.spaces(14 - cmd.length())).append(' ');
        final String statusName = status.name();
        sb.append(statusName + FormatUtils.spaces(9 - statusName.length())).append(' ');
        sb.append(path);
        if (target != null) {
            sb.append('\t').append(target);
        }
        if (size != 0) {
            sb.append('\t').append(size);
        }
        return sb.toString();
    }

    private void execute() throws FileNotFoundException {
        switch (operation) {
            case ADD_FOLDER:
                // mkdirs returns false when the folder already exists, so an existing folder is
                // recorded as FAILURE.
                setStatus(new File(path).mkdirs());
                return;
            case DELETE_FOLDER:
            case DELETE_FILE:
                setStatus(new File(path).delete());
                return;
            case ADD_FILE:
                setStatus(new FileTransfer(size, relativePath, checksum, timestamp)
                        .copyFile(path, target));
                return;
            case UPDATE_FILE: {
                final FileTransfer transfer = new FileTransfer(size, relativePath, checksum, timestamp);
                // the new copy is written beside the existing one and replaces it only once complete
                final File copy = new File(target + ".new");
                try {
                    final boolean copied = transfer.copyFile(path, copy.getPath());
                    // The old target is removed only after a complete copy, because renameTo may
                    // not replace an existing file; if the rename then fails, the status is
                    // FAILURE.
                    if (copied) new File(target).delete();
                    setStatus(copied && copy.renameTo(new File(target)));
                } finally {
                    // After a successful rename no .new file remains, so this only clears what a
                    // failed copy or rename left behind.
                    copy.delete();
                }
                return;
            }
            default:
                // DONE has no disk action and ends as FAILURE.
                setStatus(false);
                return;

        }
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (final Exception ex) {
            // An interruption is handled as a user cancel rather than reported as a download
            // error.
            if (ex instanceof InterruptedException) {
                listener.cancel(OperationTask.class.getName());
                return;
            }
            UpdateErrorReporter.reportException(operation.name(),
                    new ErrorTemplate("Download Error", "Error Downloading File: " + ex.getMessage()), ex);
            listener.abort(this.toString() + ": " + ex.getMessage());
        }
    }

    @Override
    public Object call() throws FileNotFoundException {
        execute();
        return this;
    }
}
