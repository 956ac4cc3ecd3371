package data;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import uk.co.dorderio.vdrive.VDrive;

/**
 * Reads one named entry of a .vit container (a plain ZIP archive) line by line. A relative
 * container path is taken from the install folder: the system property vdrive.home, else the
 * working directory.
 */
public class TableReader {

    private final VDrive drive;

    private BufferedReader reader;

    public TableReader(VDrive drive) {
        this.drive = drive;
    }

    /**
     * Opens the entry of the container; a missing container or entry throws.
     */
    public final void open(String container, String entry) {
        try {
            File file = new File(container);
            if (!file.isAbsolute()) {
                // vdrive.home takes precedence over the working directory. An absolute path is
                // used as given.
                file = new File(System.getProperty("vdrive.home", System.getProperty("user.dir")), container);
            }
            ZipFile zip = new ZipFile(file);
            ZipEntry zipEntry = zip.getEntry(entry);
            if (zipEntry == null) {
                // The archive is closed before throwing, because no reader will own it.
                zip.close();
                throw new IOException(entry + " not found in " + file);
            }
            // The archive stays open until the entry has been read to its end.
            reader = new BufferedReader(new InputStreamReader(zip.getInputStream(zipEntry), StandardCharsets.UTF_8)) {
                @Override
                public void close() throws IOException {
                    super.close();
                    zip.close();
                }
            };
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the next line, or null at the end of the entry
     */
    public final String readLine() {
        try {
            // Before open, or after the end has been reached, this returns null without throwing.
            String line = reader == null ? null : reader.readLine();
            if (line == null && reader != null) {
                // At the end of the entry, the reader and its archive are closed at once, so a
                // caller that reads up to null leaves nothing open.
                reader.close();
                reader = null;
            }
            return line;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final VDrive getDrive() {
        return drive;
    }
}
