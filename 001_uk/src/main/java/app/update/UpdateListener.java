/*
 * Callback contract an updater implements: it takes folder and file changes one at a time, reports
 * an UpdateResult, and can be finished, aborted or cancelled with a message.
 */
package app.update;

public interface UpdateListener {
    public void addFolder( FolderChange folderChange );
    public void deleteFolder( FolderChange folderChange );
    public void addFile( FileChange fileChange );
    public void updateFile( FileChange fileChange );
    public void deleteFile( FileChange fileChange );
    public UpdateResult getResult();
    public void finish( String message );
    public boolean isCancelled();
    public void abort( String error );
    public void cancel( String loggerName );
}
