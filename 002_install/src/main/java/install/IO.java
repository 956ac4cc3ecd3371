/*
 * Decides whether a path may be written to by finding the file-system root that its canonical path
 * starts with, and rejecting that root if it is a floppy drive or reports zero free space. The
 * String and File overloads both lead to that root check, and a path whose canonical form cannot
 * be resolved counts as not writeable.
 */
package install;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

public class IO {
    
    /*=============================================================*
    |
    | IS FILE WRITEABLE METHODS
    |
    | essentially, return "true" if not "A:\" drive and not zero freespace
    |
    *=============================================================*/
    
    private static boolean canonicalPathIsWriteable (String canonPath) {
        File roots[] = File.listRoots ();

        for (File root : roots) {
            String rootPath = root.getAbsolutePath();
            if (canonPath.startsWith(rootPath)) {
                if (FileSystemView.getFileSystemView().isFloppyDrive(root) ||
                        root.getFreeSpace() == 0)
                    return false;
                else
                    return true;
            }
        }
        // A path that starts with none of the listed roots is treated as not writeable.
        return false;
    }

    public  static boolean isWriteable (File file) {
        try {
            return (canonicalPathIsWriteable (file.getCanonicalPath()));
        }
        catch (IOException ioe) {
            return false;
        }
    }

    public  static boolean isWriteable (String file) {
        return (isWriteable (new File (file)));
    }
}
