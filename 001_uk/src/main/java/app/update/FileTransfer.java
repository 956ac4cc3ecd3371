/*
 * Copies one file per instance, either from a local path with retries or, for sources starting
 * with ftp, through RemoteStreamLoader with an FtpSession download as fallback. Each result is
 * checked against an optional CRC32 and expected size, and the file's modified time is then set.
 * Route preference, the two FTP sessions and the error and retry counters are static, so every
 * transfer shares them. Failures left after the last retry are thrown as exceptions without a
 * throws clause.
 */
package app.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.apache.log4j.Logger;

public class FileTransfer
{
    private static final Logger log = Logger.getLogger(FileTransfer.class.getName());
    /**
     * These counters are shared by all instances and never reset here; each failed verify raises
     * one of them, and retries adds the extra attempts of every retry loop.
     */
    private static int crcErrors = 0, sizeErrors = 0, retries = 0;

    /**
     * Sessions are created lazily on first use and reused by later transfers.
     */
    private static FtpSession ftpSession = null, uploadSession = null;
    /**
     * Sets which download route is tried first; it is shared across instances and switched by
     * downloadWithFallback to whichever route last rescued a failure.
     */
    private static int mode = TransferMode.LOCAL_FIRST;

    public static int ftpDownloads = 0, localDownloads = 0;

    private final byte[] buffer = new byte[4096];
    private int totalBytes;
    private final long modifiedTime;
    private final int expectedLength;
    private final Long expectedCrc;
    private final CRC32 crc;
    private final boolean verbose;
    private final String label;

    private boolean ftpActive = false, ftpDone = false;

    private boolean crcValid = false;
    private boolean sizeValid = false;

    public FileTransfer(int size, String transferLabel, Long expectedCheckSum, long lastModified)
    {
        this.expectedCrc = expectedCheckSum;
        // Without an expected checksum no CRC is computed, and verify then skips the checksum
        // test.
        this.crc = (this.expectedCrc != null ? new CRC32() : null);
        this.expectedLength = size;
        this.modifiedTime = lastModified;
        this.label = transferLabel;
        this.verbose = (this.label != null);
    }

    private void reportChunk(int length) throws InterruptedException
    {
        if (verbose)
            ProgressTracker.addProgressOrCancel(length);
    }

    private void reportTotal(int copied)
    {
        if (verbose)
            ProgressTracker.endStep(copied);
    }

    private void reportStart()
    {
        if (verbose)
            ProgressTracker.beginStep(this.expectedLength, this.label);
    }

    public static int getRetries()
    {
        return retries;
    }

    public static int getCrcErrors()
    {
        return crcErrors;
    }

    public static int getSizeErrors()
    {
        return sizeErrors;
    }

    private boolean applyLastModified(String filePath)
    {
        // A non-positive time means the timestamp is left alone, which counts as success;
        // otherwise the result of File.setLastModified decides.
        if (modifiedTime > 0)
        {
            return new File(filePath).setLastModified(modifiedTime);
        }
        return true;
    }

    private String describeErrors()
    {
        String errstr = "";
        if (!crcValid)
            errstr = "Crc Error";
        if (!sizeValid)
        {
            if (!crcValid)
                errstr += " & ";
            errstr += "Size Error";
        }

        return errstr;
    }

    private boolean verify(CRC32 recvCrc, int recvSize)
    {
        // A null received or expected CRC counts as a match. The size is tested only after the CRC
        // passes, and an expected length below zero, such as -1, disables that test.
        crcValid = (recvCrc == null || expectedCrc == null || recvCrc.getValue() == expectedCrc);
        if (!crcValid)
            crcErrors++;

        if (crcValid)
        {
            sizeValid = (expectedLength < 0 || recvSize == expectedLength);
            if (!sizeValid)
                sizeErrors++;

            if (sizeValid)
                return true;
        }

        return false;
    }

    private boolean copyStream(InputStream in, OutputStream out) throws IOException
    {
        int bytesRead;
        totalBytes = 0;
        ftpActive = ftpDone = false;
        if (crc != null)
            crc.reset();

        try
        {
            reportStart();

            do
            {
                bytesRead = in.read(buffer);
                if (bytesRead != -1)
                {
                    out.write(buffer, 0, bytesRead);
                    if (crc != null)
                        crc.update(buffer, 0, bytesRead);

                    totalBytes += bytesRead;
                    reportChunk(bytesRead);
                }

            } while (bytesRead != -1);

            // NOTE: if size check fails, try again
            reportTotal(totalBytes);
        }
        catch (final InterruptedException ie)
        {
            // InterruptedException from the progress tracker is not an IOException, so rethrowing
            // it unchecked escapes the retry loop in copyWithRetry and ends the copy at once.
            log.info("User Aborted Transfer");
            throw sneakyThrow(ie);
        }
        finally
        {
            // Both streams are closed here, including the output stream the caller opened inline,
            // whether the copy succeeded or failed.
            in.close();
            out.close();
        }

        return verify(crc, totalBytes);
    }

    private boolean copyWithRetry(String source, String destination) throws FileNotFoundException
    {
        boolean success;
        int attempts = 0;
        IOException lastException = null;
        // Runs up to six tries: the first plus five retries while ++attempts stays at or below 5,
        // stopping early once the tracker reports cancellation. Example: success on the third try
        // leaves attempts at 2, which is added to retries.
        do
        {
            try (final InputStream in = new FileInputStream(source))
            {
                success = copyStream(in, new FileOutputStream(destination));
            }
            catch (final IOException ioe)
            {
                success = false;
                Logger.getLogger(FileTransfer.class.getName()).error("Error copying streams: " + ioe.getMessage());
                lastException = ioe;
            }
        } while (!success && (++attempts <= 5) && !ProgressTracker.isCancelled());

        retries += attempts;

        if (!success)
        {
            // Prefers the message of the most recent I/O error from any attempt; without one, the
            // failure was a verification mismatch and describeErrors names it.
            final String msg = (lastException != null ? lastException.getMessage()
                    : describeErrors());
            throw sneakyThrow(new IOException(msg));
        }

        return success;
    }

    public final boolean copyFile(String source, String destination) throws FileNotFoundException
    {
        boolean status;

        // Ftp-prefixed sources take the download path, which sets the timestamp itself; all other
        // sources are copied as local files.
        if (source.startsWith("ftp"))
        {
            status = downloadWithFallback(source, destination);
        }
        else
        {   // local file
            status = copyWithRetry(source, destination);

            if (status)
                status = applyLastModified(destination);
        }

        return status;
    }

    private Exception ftpDownload(String source, String target)
    {
        Exception error = null;

        try
        {
            CRC32 ftpCrc = new CRC32();
            // The passive download session is created once and shared by every instance.
            if (ftpSession == null)
            {
                ftpSession = FtpSession.create(ConnectModeCodes.PASSIVE, new FtpProgressMonitor());
            }

            ftpSession.getProgressMonitor().configure(label, this.expectedLength, this.verbose);

            ftpSession.download(target, source, ftpCrc);

            boolean success = verify(ftpCrc, ftpSession.getProgress());
            if (success)
                success = applyLastModified(target);

            if (!success)
                error = new Exception(this.describeErrors());

        }
        catch (final Exception ex)
        {
            error = ex;
        }

        if (error == null)
            ftpDownloads++;
        // Errors are returned rather than thrown, so downloadWithFallback can try the other route.
        return error;
    }

    private Exception localDownload(String source, String target)
    {
        Exception error = null;
        boolean success = false;

        try
        {
            CRC32 localCrc = new CRC32();
            final RemoteStreamLoader loader = new RemoteStreamLoader();
            // Progress for the whole expected length is reported before copying starts, and the
            // step is closed with the same length afterwards.
            reportStart();
            reportChunk(this.expectedLength);

            InputStream reader = RemoteStreamLoader.openStream(source);

            // A null stream leaves success false, so the download fails without verify being
            // called.
            if (reader != null)
            {
                try (final InputStream in = reader)
                {
                    loader.copy(in, new CheckedOutputStream(new FileOutputStream(target), localCrc));
                }
                success = true;
            }

            success = success && verify(localCrc, loader.getBytesCopied());

            if (success)
                success = applyLastModified(target);

            reportTotal(this.expectedLength);

            if (!success)
                error = new Exception(this.describeErrors());
        }
        catch (final InterruptedException ie)
        {
            // A user abort is rethrown rather than returned, so the caller does not fall back to
            // FTP.
            log.info("User Aborted Transfer");
            throw sneakyThrow(ie);
        }
        catch (final Exception ex)
        {
            error = ex;
        }

        if (error == null)
            localDownloads++;

        return error;
    }

    public final boolean downloadWithFallback(String source, String target)
    {
        Exception error;
        int attempts = 0;
        // Each round tries the preferred route and then the other. A fallback success flips mode,
        // so later files in any instance start with the route that worked. Up to six rounds run,
        // so one file can cost twelve downloads. Example: in LOCAL_FIRST mode, local fails and FTP
        // succeeds, so mode becomes FTP_FIRST and the round ends.
        do
        {
            error = null;

            if (mode == TransferMode.FTP_FIRST)
            {
                error = ftpDownload(source, target);
                if (error != null)
                {
                    // attempt local download
                    error = localDownload(source, target);
                    if (error == null)
                        mode = TransferMode.LOCAL_FIRST;
                }
            }
            else
            {
                error = localDownload(source, target);
                if (error != null)
                {
                    // attempt ftp download
                    error = ftpDownload(source, target);
                    if (error == null)
                        mode = TransferMode.FTP_FIRST;
                }
            }

            if (error != null)
            {
                log.error("Error downloading file: " + source + FormatUtils.LINE_SEPARATOR + error.getMessage());
            }
        } while ((error != null) && (++attempts <= 5) && !ProgressTracker.isCancelled());

        retries += attempts;

        // After the last failed round, the error from the route tried last is thrown unchecked;
        // otherwise the result is true.
        if (error != null)
            throw sneakyThrow(error);

        return true;
    }

    /**
     * Uploads text with a lazily created active-mode session, retrying up to six times like the
     * copies but without checking for cancellation.
     */
    public static boolean upload(String location, String content)
    {
        Exception lastError = null;
        int attempts = 0;
        boolean success;
        do
        {
            success = true;
            try
            {
                if (uploadSession == null)
                    uploadSession = FtpSession.create(ConnectModeCodes.ACTIVE, null);
                uploadSession.upload(content, location);
            }
            catch (final Exception ex)
            {
                success = false;
                Logger.getLogger(FileTransfer.class.getName()).error("Error uploading content: " + ex.getMessage());
                lastError = ex;
            }
        } while (!success && (++attempts <= 5));

        retries += attempts;

        if (!success)
        {
            final String msg = (lastError != null ? lastError.getMessage()
                    : (crcErrors > 0) ? "CRC Error" : "File Size Error");
            throw sneakyThrow(new IOException(msg));
        }

        return success;
    }

    public static void closeSessions()
    {
        // Disconnects whichever shared sessions were created; the static fields still hold them
        // afterwards.
        if (ftpSession != null)
            ftpSession.disconnect();

        if (uploadSession != null)
            uploadSession.disconnect();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
