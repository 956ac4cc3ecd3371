/*
 * Reads file operations from a tab-separated file, one per line, and is both the Iterable and its
 * own Iterator, so a for-each loop can walk the file only once. hasNext does all the reading: it
 * resets one shared FileOp and fills it from the next line, and next only hands back that same
 * object. Each result is therefore overwritten by the following hasNext call and must be used
 * before then. close releases the reader when the loop is done.
 */
package install;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;

// iterate through file ops in a tab-separated file
// implements iterator to be used in: for (:)
public class FileOpCsvIter implements Iterator<FileOp>,Iterable<FileOp>,Closeable {

    public static final char FIELD_SEP = '\t';
    public static final String FIELD_SEP_STR = "\t";
    private static final Pattern fieldSplit = Pattern.compile(FIELD_SEP_STR);

    /**
     * One FileOp is reused for every line, so a caller that keeps a reference sees it change.
     */
    final FileOp iterResult;
    private final BufferedReader csv;
    String line;
    String[] fields;

    @Override
    public boolean hasNext() {
        try {
            iterResult.clear();
            line = csv.readLine();
            // End of input or an empty line ends iteration, so a blank line stops the loop even if
            // more lines follow it.
            if (line != null && line.length() > 0) {
                fields = fieldSplit.split(line);
                int numFields = fields.length;
                // pre-validate op and other fields
                if (numFields == 2 || numFields == 3) {
                    iterResult.op =  FileOp.Op.toOp(fields[0]);
                    iterResult.srcPath = fields[1];
                    if (numFields == 3) {
                        iterResult.destPath = fields[2];
                    }
                }
                // A line with other than two or three fields, or with an unknown op name, leaves
                // op at noOp from clear() and so ends iteration; for example "mv\ta\tb\tc" stops
                // the loop.
                return iterResult.op != FileOp.Op.noOp;
            }
        } catch (IOException e) {
        }
        // A read error is swallowed and treated like end of input.
        return false;
    }

    @Override
    public FileOp next() {
        return (iterResult.op != FileOp.Op.noOp) ? iterResult : null;
    }

    @Override
    public void remove() {
    }

    @Override
    public void close() {
        Util.close(csv);
    }

    @Override
    public Iterator<FileOp> iterator() {
        return this;
    }

    public FileOpCsvIter(File csvFile) throws IOException {
        iterResult = new FileOp();
        csv = new BufferedReader(new FileReader(csvFile));
    }
}
