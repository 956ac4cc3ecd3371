/*
 * Maps four integer update-mode codes to UpdateListener implementations. all() hands out a copy of
 * the code list so callers cannot alter it, and create returns null for any other code.
 */
package app.update;

public final class Mode {
    
    public static final int DIRECT = 1, UNDO_LOG = 2, CONSOLE = 3, CONSOLE_UNDO_LOG = 4;
    
    private static final int[] codes = { DIRECT, UNDO_LOG, CONSOLE, CONSOLE_UNDO_LOG };
    public static int[] all() {
        return codes.clone();
    }
    /**
     * Only debug is consulted: true gives DIRECT and false gives UNDO_LOG.
     */
    public static final int pick( boolean debug, boolean testing ) {
        return debug ? DIRECT : UNDO_LOG;
    }
    public static final UpdateListener create( int mode, String sourcePath, String targetPath ) {
        switch ( mode ) {
            case DIRECT: return new DirectUpdater( sourcePath, targetPath );
            case UNDO_LOG: return new UndoLogUpdater( sourcePath, targetPath );
            case CONSOLE: return new ConsoleUpdater( sourcePath, targetPath );
            case CONSOLE_UNDO_LOG: return new ConsoleUndoLogUpdater( sourcePath, targetPath );
            default:
                return null;
        }
    }
}
