package app.update;

/**
 * Callback for an updater to report progress and results, and for the update to be polled for
 * cancellation.
 */
public interface UpdateListener {
    public void notifyStart( FolderChange folderChange );
    public void notifyEnd( FolderChange folderChange );
    public void notifyFile( FileChange fileChange );
    public void notifyFileDone( FileChange fileChange );
    public void notifyFileFailed( FileChange fileChange );
    public UpdateResult getResult();
    public void setError( String error );
    public boolean isCancelled();
    public void setWarning( String warning );
    public void setMessage( String message );
}
