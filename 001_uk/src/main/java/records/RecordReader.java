package records;

import java.io.IOException;
import java.io.RandomAccessFile;

import core.DriveHost;

/**
 * Reads fixed-width big-endian records from a random-access data file. Strings are fixed-width
 * ASCII, padded, and come back trimmed.
 */
public abstract class RecordReader {

    private final DriveHost host;

    /**
     * Must be set with setDataFile before any read, or every read method fails on null.
     */
    private RandomAccessFile dataFile;

    protected RecordReader(DriveHost host) {
        this.host = host;
    }

    public DriveHost getHost() {
        return host;
    }

    public final RandomAccessFile getDataFile() {
        return dataFile;
    }

    public final void setDataFile(RandomAccessFile dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Reads the next length bytes at the file pointer.
     */
    public final String readString(int length) throws IOException {
        // readFully throws EOFException when fewer than length bytes remain, and the file pointer
        // moves on by length.
        byte[] bytes = new byte[length];
        dataFile.readFully(bytes);
        return bytesToString(bytes);
    }

    /**
     * Reads length bytes at an absolute offset.
     */
    public final byte[] readBytes(int offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        // The seek moves the one shared file pointer, so a following readString starts at offset +
        // length.
        dataFile.seek(offset);
        dataFile.readFully(bytes);
        return bytes;
    }

    public final int readIntAt(long offset) throws IOException {
        // Four bytes, big-endian; the pointer ends at offset + 4. readDoubleAt reads eight.
        dataFile.seek(offset);
        return dataFile.readInt();
    }

    public final double readDoubleAt(long offset) throws IOException {
        dataFile.seek(offset);
        return dataFile.readDouble();
    }

    public static String bytesToString(byte[] bytes) {
        // ISO-8859-1 maps each byte to one char, so any byte decodes. trim drops leading and
        // trailing characters up to space, zero bytes included.
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
    }
}
