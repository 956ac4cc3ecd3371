package files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core.DriveHost;

/**
 * Loads a text file to read it line by line, and saves data to a file. A relative path is taken
 * from the install folder: the system property vdrive.home, else the working directory.
 */
public abstract class FileHandler {

    private final DriveHost host;

    private BufferedReader lines;

    private byte[] data;

    protected FileHandler(DriveHost host) {
        this.host = host;
    }

    public DriveHost getHost() {
        return host;
    }

    private static File resolve(String path) {
        File file = new File(path);
        // vdrive.home takes precedence over the working directory. An absolute path is used as
        // given.
        return file.isAbsolute() ? file : new File(System.getProperty("vdrive.home", System.getProperty("user.dir")), path);
    }

    /**
     * Loads the file; a missing file reads as empty.
     */
    public final void load(String path) {
        try {
            File file = resolve(path);
            // ISO-8859-1 maps each byte to one char, so any file reads without a decoding error.
            String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
            // The whole file is held in memory, and lines are then read from the string.
            lines = new BufferedReader(new StringReader(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the next line of the loaded file, or null at its end
     */
    public final String readLine() {
        try {
            // Before load, this returns null rather than throwing.
            return lines == null ? null : lines.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Writes the data set by setData, replacing the file, or appending to it when replace is false.
     */
    public final void save(String path, boolean replace) {
        // The append flag is the reverse of replace. When replace is false, the data is added to
        // an existing file, and a missing file is created.
        try (FileOutputStream out = new FileOutputStream(resolve(path), !replace)) {
            // setData must be called first; the bytes are written as they are given.
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
