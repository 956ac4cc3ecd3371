package app.update;

/**
 * Writes the undo log while printing the file operations instead of
 * running them.
 */
public final class ConsoleUndoLogUpdater extends UndoLogUpdater {

    public ConsoleUndoLogUpdater(String sourcePath, String targetPath) {
        super(sourcePath, targetPath);
    }

    @Override
    protected final void dispatch(OperationTask task) {
        System.out.println(task);
    }
}
