package app.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads a URL (ftp:// included) through java.net.URL and copies it, counting the bytes.
 */
public final class RemoteStreamLoader
{
    private int bytesCopied = 0;

    /** The URL's stream, or null when it cannot be opened. */
    public static InputStream openStream(String url)
    {
        try
        {
            return new URL(url).openStream();
        }
        catch (final IOException e)
        {
            // Any failure to open comes back as null; the exception is dropped.
            return null;
        }
    }

    /** Copies to the end of the input and closes both streams. */
    public void copy(InputStream in, OutputStream out) throws IOException, InterruptedException
    {
        final byte[] buffer = new byte[8192];
        // The count starts again at 0 for each copy.
        bytesCopied = 0;
        try
        {
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                // Checked once per 8192-byte block. Thread.interrupted clears the flag, and the
                // finally block still closes both streams.
                if (Thread.interrupted())
                    throw new InterruptedException();
                out.write(buffer, 0, n);
                bytesCopied += n;
            }
        }
        finally
        {
            // Both streams are closed whether the copy ends normally, fails, or is interrupted.
            in.close();
            out.close();
        }
    }

    public int getBytesCopied()
    {
        return bytesCopied;
    }
}
