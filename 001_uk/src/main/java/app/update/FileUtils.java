/*
 * File-system helpers for the update code. One caches a check that a folder holds regular files,
 * and one tests whether a path sits on a usable drive. copyFile copies bytes, keeps the source's
 * modification time and reports whether the full length arrived. It hands both streams to
 * copyStream, which closes them through closeAll and closeQuietly, so callers close nothing
 * themselves.
 */
package app.update;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.filechooser.FileSystemView;

public final class FileUtils {
    private static Boolean cachedHasFiles = null;

    public static boolean hasFiles(String folderPath) {
        // The first call's answer is stored in cachedHasFiles and returned by every later call; a
        // null from listFiles counts as no files.
        if (cachedHasFiles == null) {
            File folder = new File(folderPath);
            File[] matches = folder.listFiles(FileOnlyFilter.getInstance());
            cachedHasFiles = matches != null && matches.length > 0;
        }
        return cachedHasFiles;
    }

    private static boolean isOnUsableRoot(File file) {
        try {
            String path = file.getCanonicalPath();
            for (File root : File.listRoots()) {
                // The first root whose path prefixes the canonical path decides the result, and
                // floppy drives and roots reporting zero free space are rejected. A path under no
                // root, or one that fails canonicalisation, gives false.
                if (path.startsWith(root.getAbsolutePath())) {
                    FileSystemView fsv = FileSystemView.getFileSystemView();
                    return !fsv.isFloppyDrive(root) && root.getFreeSpace() != 0L;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isUsableDrive(String path) {
        return isOnUsableRoot(new File(path));
    }

    private static long copyStream(InputStream in, OutputStream out) throws IOException {
        long total = 0L;
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            return total;
        } finally {
            closeAll(in, out);
        }
    }

    public static boolean copyFile(String sourcePath, String destPath) throws IOException {
        File source = new File(sourcePath);
        // A missing source counts as success and nothing is written.
        if (!source.exists()) {
            return true;
        }
        final long lengthBefore = source.length();
        final long modifiedBefore = source.lastModified();
        File target = new File(destPath);

        final long copied;
        try (InputStream in = new FileInputStream(source)) {
            copied = copyStream(in, new FileOutputStream(target));
        }
        target.setLastModified(modifiedBefore);
        // Success means the copied byte count equals the length read before copying.
        return copied == lengthBefore;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    private static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            closeQuietly(closeable);
        }
    }
}
