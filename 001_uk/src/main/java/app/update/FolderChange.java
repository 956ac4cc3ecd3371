/*
 * Describes one folder whose contents come either from disk, as File arrays, or from a JSON
 * listing read through its NodeSource. The file and folder iterators it creates use the disk form
 * when the arrays are set and the JSON readers otherwise. It extends FileChange but uses the label
 * as its own path. It also carries tallies of files, bytes, folders, errors, skips and retries,
 * which toString prints.
 */
package app.update;

import java.io.File;

public final class FolderChange extends FileChange
{
    String rootPath, rootName;
    // from a JSON listing: the root's version, the first folder's start date, the expected file count
    String version, validFrom;
    int sizeHint;
    NodeSource nodeSource;

    /**
     * clear zeroes all these tallies; JsonFileInfoIterator also reads totalBytes as the offset it
     * adds to each file's modified bucket.
     */
    long fileCount = 0, totalBytes = 0;
    int dirCount = 0, errorCount = 0, skipCount = 0, retryCount = 0;

    protected boolean filesLoaded = false, dirsLoaded = false;

    /**
     * These are set for folders read from disk; null marks a JSON-backed folder and selects the
     * JSON iterators.
     */
    File[] files = null, dirs = null;

    public FolderChange(NodeSource nodeSource)
    {
        this.nodeSource = nodeSource;
    }

    public FolderChange()
    {
    }

    public final boolean hasFiles()
    {
        // JSON folders have no arrays, so they rely on the loaded flags; a null or empty disk
        // array counts as having none.
        return (this.filesLoaded || (this.files != null && this.files.length > 0));
    }

    public final boolean hasDirs()
    {
        return (this.dirsLoaded || (this.dirs != null && this.dirs.length > 0));
    }

    public final FileInfoCursor newFileIterator()
    {
        return (this.files != null ? new FileInfoIterator(this.files, this.label) : new JsonFileInfoIterator(this));
    }

    public final NodeSource newDirWalker()
    {
        return (this.dirs != null ? new FileNodeIterator(this.dirs, this) : new JobJsonReader(this));
    }

    @Override
    public final String getRelativePath()
    {
        // The label alone is the folder's path; unlike a file, the name is not appended.
        return PathUtils.PathJoiner.join((new String[] { this.label }));
    }

    @Override
    public final String getFullPath()
    {
        return (this.absolutePath != null ? this.absolutePath : PathUtils.PathJoiner.join((new String[] { this.label })));
    }

    @Override
    public final FolderChange setFile(File source, String parentPath)
    {
        // Clearing first drops counters, flags and size left from earlier use; this setFile
        // records no size or modified time.
        clear();
        name = source.getName();
        label = parentPath;
        this.absolutePath = source.getAbsolutePath();
        return this;
    }

    @Override
    public final void clear()
    {
        absolutePath = null;
        label = name = null;
        size = modifiedBucket = 0;
        dirCount = errorCount = skipCount = retryCount = 0;
        totalBytes = fileCount = 0;
        filesLoaded = dirsLoaded = false;
    }

    /** Makes a JSON folder's "dirs" known once its files have been read; disk folders know them already. */
    public final void expand()
    {
        // Once the reader reports it is at the dirs, the flag stays true and the reader is not
        // asked again.
        if (this.nodeSource instanceof JobJsonReader && !this.dirsLoaded)
            this.dirsLoaded = ((JobJsonReader) this.nodeSource).atDirs();
    }

    public final void notifyParent()
    {
        // Releases the node source this folder was built from, if there is one.
        if (this.nodeSource != null && this.nodeSource instanceof NodeSource)
            this.nodeSource.release();
    }

    @Override
    public final String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("[DIR]\n").append(PathUtils.FieldLabels.NAME).append(": ").append(name).append('\n')
                .append(PathUtils.FieldLabels.PATH).append(": ").append(label).append('\n');

        // Zero-valued fields are left out, so a freshly set folder prints only its name and path.
        if (size != 0)
            builder.append(PathUtils.FieldLabels.SIZE).append(": ").append(size).append('\n');

        if (modifiedBucket != 0)
            builder.append(PathUtils.FieldLabels.MODIFIED).append(": ").append(modifiedBucket).append('\n');

        if (fileCount != 0)
            builder.append(PathUtils.FieldLabels.FILE_COUNT).append(": ").append(fileCount).append('\n');

        if (totalBytes != 0)
            builder.append(PathUtils.FieldLabels.TOTAL_BYTES).append(": ").append(totalBytes).append('\n');

        if (dirCount != 0)
            builder.append(PathUtils.FieldLabels.DIR_COUNT).append(": ").append(dirCount).append('\n');

        if (errorCount != 0)
            builder.append(PathUtils.FieldLabels.ERROR_COUNT).append(": ").append(errorCount).append('\n');

        if (skipCount != 0)
            builder.append(PathUtils.FieldLabels.SKIP_COUNT).append(": ").append(skipCount).append('\n');

        if (retryCount != 0)
            builder.append(PathUtils.FieldLabels.RETRY_COUNT).append(": ").append(retryCount).append('\n');

        builder.append("[END DIR]");

        return builder.toString();
    }
}
