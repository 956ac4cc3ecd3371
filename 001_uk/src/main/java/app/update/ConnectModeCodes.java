package app.update;

import com.enterprisedt.net.ftp.FTPConnectMode;

/**
 * The FTP connect modes FtpSession.create takes: the first (passive) for downloads, the second
 * (active) for uploads.
 */
public final class ConnectModeCodes
{
    public final static int PASSIVE = 1;
    public final static int ACTIVE = 2;

    static FTPConnectMode toMode(int code)
    {
        // Any code other than ACTIVE, unknown codes included, gives passive mode.
        return code == ACTIVE ? FTPConnectMode.ACTIVE : FTPConnectMode.PASV;
    }
}
