/*
 * Stateless FileFilter that accepts only directories, as File.isDirectory reports; getInstance
 * hands out one shared static instance.
 */
package app.update;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryOnlyFilter implements FileFilter
{
    private final static DirectoryOnlyFilter INSTANCE = new DirectoryOnlyFilter();

    public static DirectoryOnlyFilter getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final boolean accept(File file)
    {
        return file.isDirectory();
    }
}
