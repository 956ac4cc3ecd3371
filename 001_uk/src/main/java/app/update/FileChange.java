/*
 * Holds one file's name, parent label, size, absolute path, optional CRC and a coarse modification
 * time. setFile fills it from a File, and JSON readers set its fields directly. Paths are rebuilt
 * by joining label and name unless an absolute path is known.
 */
package app.update;

import java.io.File;
import java.util.Date;

public class FileChange
{
    private static StringBuilder builder;

    public String name, label, absolutePath = null;
    public long size, modifiedBucket;
    public Long crc = null;

    public FileChange()
    {
    }

    public void clear()
    {
        name = null;
        modifiedBucket = 0;
        size = 0;
    }

    public FileChange setFile(File source, String parentPath)
    {
        name = source.getName();
        label = parentPath;
        size = source.length();
        absolutePath = source.getAbsolutePath();
        // modified times are kept in three-hour buckets
        modifiedBucket = source.lastModified() / 10800000L;
        // The CRC is reset because a reused instance would otherwise keep the previous file's
        // checksum.
        crc = null;
        return this;
    }

    public String getRelativePath()
    {
        return PathUtils.PathJoiner.join((new String[] { this.label, this.name }));
    }

    public String getFullPath()
    {
        return (this.absolutePath != null ? this.absolutePath : PathUtils.PathJoiner.join((new String[] { this.label,
                this.name })));
    }

    public final long getModifiedTime()
    {
        // Example: lastModified 10,800,001 ms gives bucket 1, and this returns 10,800,000, so
        // precision below three hours is lost.
        return (this.modifiedBucket * 10800000L);
    }

    @Override
    public String toString()
    {
        if (builder == null)
            builder = new StringBuilder(); //thread not safe!!!

        builder.setLength(0); //clear builder
        return builder.append('\t').append('<').append('"').append(this.name).append('"').append(',')
                .append(this.size).append(',').append(this.modifiedBucket).append(',').append('"')
                .append(FormatUtils.formatDateTime(new Date(this.getModifiedTime()))).append('"').append('>')
                .toString();
    }
}
