/*
 * Holds one FTP connection, made on first use and reused while later URLs name the same user, host
 * and port. A different server makes it quit the old connection and log in again. Downloads stream
 * into a local file through a CRC32 and report to the optional monitor. Uploads send a string to a
 * path under the upload URL. After disconnect, the next call connects again.
 */
package app.update;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

/**
 * One FTP connection (edtFTPj), opened on first use for the host of the URL it is given and kept
 * for the following transfers to that host. Uploads go under UpdateTask.FTP_UPLOAD_URL.
 */
public final class FtpSession
{
    private final int connectMode;
    private final FtpProgressMonitor monitor;
    private FTPClient client;
    private String connectedTo;

    private FtpSession(int connectMode, FtpProgressMonitor monitor)
    {
        this.connectMode = connectMode;
        this.monitor = monitor;
    }

    public static FtpSession create(int connectMode, FtpProgressMonitor monitor)
    {
        return new FtpSession(connectMode, monitor);
    }

    public FtpProgressMonitor getProgressMonitor()
    {
        return monitor;
    }

    /** The bytes of the last download. */
    public int getProgress()
    {
        return monitor != null ? monitor.getLastBytes() : 0;
    }

    /** Connects (again) when the URL names another server or user; returns the remote path. */
    private String open(String url) throws IOException, FTPException
    {
        final URI uri = URI.create(url);
        final String server = uri.getRawUserInfo() + "@" + uri.getHost() + ":" + uri.getPort();
        if (client == null || !client.connected() || !server.equals(connectedTo))
        {
            disconnect();
            String user = "anonymous", password = "vdrive@";
            if (uri.getRawUserInfo() != null)
            {
                // The limit of 2 keeps a password that holds ':' whole. Both parts are
                // percent-decoded, so "a%40b:p:q" gives user "a@b" and password "p:q".
                final String[] parts = uri.getRawUserInfo().split(":", 2);
                user = URLDecoder.decode(parts[0], "UTF-8");
                if (parts.length > 1)
                    password = URLDecoder.decode(parts[1], "UTF-8");
            }
            final FTPClient ftp = new FTPClient();
            ftp.setRemoteHost(uri.getHost());
            // Without a port in the URL, the library's default port is used.
            if (uri.getPort() > 0)
                ftp.setRemotePort(uri.getPort());
            ftp.connect();
            ftp.login(user, password);
            ftp.setConnectMode(ConnectModeCodes.toMode(connectMode));
            ftp.setType(FTPTransferType.BINARY);
            if (monitor != null)
                ftp.setProgressMonitor(monitor, 4096);
            // The client is kept only after connect and login succeed. If either throws, client
            // stays null (disconnect already cleared it), so the next call tries again.
            client = ftp;
            connectedTo = server;
        }
        return URLDecoder.decode(uri.getRawPath(), "UTF-8");
    }

    public void download(String localFile, String ftpUrl, CRC32 crc) throws IOException, FTPException
    {
        final String remote = open(ftpUrl);
        // The CRC is not reset here; it keeps adding across calls unless the caller resets it.
        final OutputStream out = new CheckedOutputStream(new FileOutputStream(localFile), crc);
        if (monitor != null)
        {
            monitor.bytesTransferred(0);
            monitor.transferStarted(remote);
        }
        try
        {
            client.get(out, remote);
        }
        finally
        {
            // The file is closed even when get fails, but transferComplete is reported only on
            // success.
            out.close();
        }
        if (monitor != null)
            monitor.transferComplete(remote);
    }

    public void upload(String content, String remoteName) throws IOException, FTPException
    {
        final String remote = open(FormatUtils.joinPath(UpdateTask.FTP_UPLOAD_URL, remoteName));
        client.put(content.getBytes(FormatUtils.UTF8), remote);
    }

    public void disconnect()
    {
        if (client != null)
        {
            try
            {
                // Errors from quit are ignored, and client is cleared either way.
                client.quit();
            }
            catch (final Exception e)
            {
                // the connection is dropped anyway
            }
            client = null;
        }
    }
}
