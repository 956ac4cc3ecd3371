package install;

import com.install4j.api.context.RemoteCallable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

// small remote callable object used to do file ops
public class FileOp implements Serializable, RemoteCallable {

    // error strings
    private static final String FAIL = "General Failure"; // residual error
    private static final String SECURITY = "Security Error: Could Not Write File";
    private static final String FNF = "File Not Found";
    private static final String IOE = "File I/O Error";

    /**
     * Declaration order matters: isFileOp treats del through mvd as one contiguous ordinal range,
     * so a new file op must be declared inside that range.
     */
    public enum Op { del, rd, md, mv, mvd, dataVer, mediaVer, noOp;

        // true if this is a file operation and not a special operation
        public boolean isFileOp() {
            // Ordinal range check, so del, rd, md, mv and mvd count as file ops and everything
            // declared after mvd does not.
            return compareTo(del) >= 0 && compareTo(mvd) <= 0;
        }

        // true if this is a version update operation
        public boolean isVerOp() {
            return (this == dataVer || this == mediaVer);
        }

        public static Op toOp(String s) {
            try {
                return valueOf(s);
            } catch (Exception e) {
                // valueOf is case-sensitive and throws on null or unknown names. Both map to noOp,
                // which the reader treats as an invalid line.
                return noOp;
            }
        }
    }

    private static final int BUFFER_SIZE = 4096;
    /**
     * One buffer per instance, reused by every copy made through this object.
     */
    private final byte[] buffer;

    Op op;
    String srcPath;
    String destPath;

    public FileOp() {
        buffer = new byte[BUFFER_SIZE];
    }

    // clear (reset) this object
    public void clear() {
        op = Op.noOp;
        destPath = null;
        srcPath = null;
    }

    // run on remote JVM to do file op
    @Override
    public String execute() {

        try {
            switch (this.op) {

                // del and rd are handled the same
                case del:
                case rd:
                    // File.delete removes only empty directories, so rd on a non-empty directory
                    // reports FAIL.
                    return (new File(srcPath)).delete() ? null : FAIL;

                case md:
                    // mkdirs returns false when the directory already exists, so md on an existing
                    // directory also reports FAIL.
                    return (new File(srcPath)).mkdirs() ? null : FAIL;

                case mv:
                    return move(srcPath, destPath) ? null : FAIL;

                // delete existing file first (ok if does not exist)
                case mvd:
                    return moveDelete(srcPath, destPath) ? null : FAIL;
                case dataVer:
                case mediaVer:
                    // Version ops change no files here and always report success.
                    return null;
            }
        } catch (SecurityException se) {
            com.install4j.api.Util.logError(null, Util.make(toString(), se.getMessage()));
            return SECURITY;
        } catch (FileNotFoundException fnfe) {
            com.install4j.api.Util.logError(null, Util.make(toString(), fnfe.getMessage()));
            return FNF;
        } catch (IOException ioe) {
            com.install4j.api.Util.logError(null, Util.make(toString(), ioe.getMessage()));
            return IOE;
        }
        // Only noOp reaches this point, and it is reported as a failure.
        return FAIL;
    }

    // write to buffered writer as tab-separated fields
    public void write(BufferedWriter writer) throws IOException {
        // Uses the same layout that FileOpCsvIter parses: op name, source, then an optional
        // destination. A path that contains a tab would read back as extra fields and be rejected.
        writer.append(op.name()).append(FileOpCsvIter.FIELD_SEP).append(srcPath);
        if (destPath != null) {
            writer.append(FileOpCsvIter.FIELD_SEP).append(destPath);
        }
        writer.newLine();
    }

    // copy data from an input stream to an output stream and close them
    private long copy(InputStream in, OutputStream out) throws IOException {
        long totalBytesRead = 0;
        try {
            for (int bytesRead = 0; (bytesRead = in.read(buffer)) != -1; totalBytesRead += bytesRead) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            Util.close(in, out);
        }
        return totalBytesRead;
    }

    // copy the file, deleting the original only if the full length was copied
    private boolean localMove(File inFile, File outFile) throws IOException {
        // Comparing against the source length catches a short copy. On a mismatch the original is
        // kept and false is returned. The streams are closed by copy.
        boolean result = copy(new FileInputStream(inFile), new FileOutputStream(outFile)) == inFile.length();
        if (result) {
            inFile.delete();
        }
        return result;
    }

    // attempt a local rename
    private boolean localRename(File inFile, File outFile) throws SecurityException {
            return inFile.renameTo(outFile);
    }

    private boolean moveDelete(String inFileName, String outFileName) throws IOException, SecurityException {
        File outFile = new File(outFileName);
        // The delete result is ignored, so a missing target is not an error. Renaming onto an
        // existing file can fail on some platforms.
        outFile.delete(); // attempt delete (if it does not exist, ignore)
        return move(new File(inFileName), outFile);
    }

    // move file from inFile name to outFile name
    private boolean move(String inFileName, String outFileName) throws IOException, SecurityException {
        return move(new File(inFileName), new File(outFileName));
    }

    // move file from inFile to outFile and delete inFile
    // fails if inFile does not exist
    // throws if security problems or other IO problems
    // assumes outFile is either new, or has been deleted
    private boolean move(File inFile, File outFile) throws IOException, SecurityException {
        // A missing source returns false without touching outFile. A cheap rename is tried first,
        // with copy-and-delete as the fallback when rename fails, for example across file systems.
        return inFile.exists() && (localRename(inFile, outFile) || localMove(inFile, outFile));
    }

    @Override
    public String toString() {
        return (destPath != null) ? (op + " " + srcPath + " " + destPath) : (op + " " + srcPath);
    }
}
