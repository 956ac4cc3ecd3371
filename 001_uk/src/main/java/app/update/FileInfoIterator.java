/*
 * Walks an array of File objects and refills the single FileChange inherited from the cursor with
 * each file and the root label, so every call to next returns that same object.
 */
package app.update;

import java.io.File;

public final class FileInfoIterator extends FileInfoCursor
{
    private String label;
    private ArrayIterator fileIterator;

    public FileInfoIterator(File[] files, String rootLabel)
    {
        this.fileIterator = new ArrayIterator(files);
        this.label = rootLabel;
    }

    @Override
    public final boolean hasNext()
    {
        return this.fileIterator.hasNext();
    }

    @Override
    public final FileChange next()
    {
        File fileRef = (File) this.fileIterator.next();
        // A null from the array iterator yields null instead of the shared FileChange.
        return (fileRef != null ? current.setFile(fileRef, this.label) : null);
    }

    @Override
    public final void remove()
    {
        this.fileIterator.remove();
    }
}
