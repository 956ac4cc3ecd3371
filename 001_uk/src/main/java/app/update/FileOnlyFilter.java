/*
 * Stateless FileFilter that accepts only regular files, as File.isFile reports; getInstance
 * returns one shared instance.
 */
package app.update;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter
{
    private final static FileOnlyFilter INSTANCE = new FileOnlyFilter();

    public static FileOnlyFilter getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final boolean accept(File file)
    {
        return file.isFile();
    }
}
