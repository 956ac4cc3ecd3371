/*
 * Reads a tab-separated operations log one line at a time, filling a single reused LogEntry with
 * an operation, a source and an optional destination. hasNext does the reading and next only
 * returns that entry, so the calls must alternate, and callers that keep an entry must copy its
 * fields.
 */
package app.update;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class LogReader implements Closeable, Iterable<LogEntry>, Iterator<LogEntry>
{
    private final static Pattern TAB_PATTERN = Pattern.compile("\t");

    private final BufferedReader reader;
    private String line;
    private String[] fields;
    private LogEntry current = new LogEntry();

    public LogReader(String filePath) throws FileNotFoundException
    {
        this(new File(filePath));
    }

    public LogReader(File file) throws FileNotFoundException
    {
        reader = new BufferedReader(new FileReader(file));
    }

    @Override
    public final boolean hasNext()
    {
        try
        {
            this.current.op = LogOp.noOp;
            this.current.destination = this.current.source = null;

            this.line = this.reader.readLine();
            if (line != null && this.line.length() > 0)
            {
                this.fields = TAB_PATTERN.split(this.line);
                int count = this.fields.length;
                // Only lines with two or three fields count; for example, "mv\ta\tb" sets op mv,
                // source a and destination b, while a one-field line stays noOp.
                if (count == 2 || count == 3)
                {
                    this.current.op = LogOp.parse(this.fields[0]);
                    this.current.source = this.fields[1];
                    if (count == 3)
                        this.current.destination = this.fields[2];
                }
            }

            // An empty, malformed or unknown-operation line returns false, which ends a for-each
            // loop even if valid lines follow.
            return (this.current.op != LogOp.noOp);
        }
        catch (final IOException ex)
        {
        }

        // Read errors also end the iteration.
        return false;
    }

    @Override
    public final LogEntry next()
    {
        return this.current.op != LogOp.noOp ? this.current : null;
    }

    @Override
    public final void remove()
    {
    }

    @Override
    public final void close()
    {
        try
        {
            this.reader.close();
        }
        catch (final IOException ex)
        {
        }
    }

    @Override
    public final Iterator<LogEntry> iterator()
    {
        return this;
    }
}
