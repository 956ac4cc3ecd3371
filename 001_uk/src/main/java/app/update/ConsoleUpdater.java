package app.update;

/**
 * Prints the updates instead of performing them.
 */
public final class ConsoleUpdater extends DirectUpdater {

    public ConsoleUpdater(String sourcePath, String targetPath) {
        super(sourcePath, targetPath);
    }

    @Override
    protected final void dispatch(OperationTask task) {
        System.out.println(task);
    }

    @Override
    public final void finish(String message) {
        // nothing is run when the update finishes
    }
}
