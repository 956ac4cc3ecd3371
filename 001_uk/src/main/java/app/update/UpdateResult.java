/*
 * Holds the outcome and counters of one update run: a type, done and abort flags, an optional
 * error, and success and failure counts. The ops-log path of the latest run sits in one static
 * field shared by all results. markDone sets done and clears both abort flags. toString prints the
 * type, then the first matching state out of user aborted, aborted and done.
 */
package app.update;

public final class UpdateResult {
    
    private static char SEPARATOR = ',';
    
    UpdateType type;
    
    /**
     * A single shared instance typed undefined, whose counters stay mutable for every user.
     */
    public static final UpdateResult UNDEFINED = new UpdateResult( UpdateType.undefined );
    
    int filesAdded;
    
    int filesUpdated;
    
    int filesDeleted, foldersAdded;
    
    int foldersDeleted, bytesCopied, elapsedMillis, maxTime, pollCount, waitCount, lastCount, resetCount;
    
    long copyNanos;
    
    boolean done = false, aborted = false, userAborted = false;
    
    String error = null, doneMessage = null;
    
    private int failureCount = 0;
    private int successCount = 0;
    
    public UpdateResult() {
        this( UpdateType.undefined );
    }
    
    public UpdateResult( String error ) {
        this();
        this.error = error;
    }
    
    public UpdateResult( UpdateType type ) {
        this.type = type;
    }

    /**
     * Successes minus failures; for example, 7 successes and 2 failures give 5, and more failures
     * than successes give a negative value.
     */
    public final int getBalance() {
        return successCount - failureCount;
    }

    public final int getSuccessCount() {
        return successCount;
    }

    public final int getFailureCount() {
        return failureCount;
    }

    public final void incrementSuccess() {
        successCount++;
    }

    public final void incrementFailure() {
        failureCount++;
    }

    /**
     * Package-private, so only this package can set it; UpdateManager reads it after a task ends
     * to find the log to hand to the updater.
     */
    static String logPath = null;

    public static String getLogPath() {
        return logPath;
    }
    
    public final void markDone( String message ) {
        doneMessage = message;
        done = true;
        aborted = userAborted = false;
    }
    
    @Override public final String toString() {
        final String state, err;
        state = userAborted ? " User Aborted" : aborted ? " Aborted" :
                    done ? " Done" : "";
        err = error != null ? ", Error: " + error : "";
        final int errors = 0;
        return new StringBuilder( 58 ).append( "Update " )
            .append( type.name() ).append( state ).append( err )
            .append( errors > 0 ? new StringBuilder( 32 ).append( ", Errors: {" )
                .append( FormatUtils.intOrEmpty( errors ) ).append( SEPARATOR )
                .append( FormatUtils.intOrEmpty( errors ) ).append( SEPARATOR )
                .append( FormatUtils.intOrEmpty( errors ) ).append( SEPARATOR )
                .append( FormatUtils.intOrEmpty( errors ) ).append( SEPARATOR )
                .append( FormatUtils.intOrEmpty( errors ) ).append( '}' )
                .toString() : "" )
            .toString();
    }

}
