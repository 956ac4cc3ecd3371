package app.update;

import java.io.Closeable;
import java.util.Iterator;

public abstract class FileInfoCursor implements Closeable, IterableIterator<FileChange>
{
    FileChange current = new FileChange(); //traversal updates single file instance

    @Override
    public void close()
    { //client may override to dispose
    }

    /**
     * Returns null at the end. A non-null result is the shared instance, which the next call
     * overwrites.
     */
    public final FileChange nextInfo()
    {
        return this.hasNext() ? this.next() : null;
    }

    @Override
    public Iterator<FileChange> iterator()
    {
        return this;
    }
}
