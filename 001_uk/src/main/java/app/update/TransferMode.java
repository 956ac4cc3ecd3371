/*
 * Codes for which download route FileTransfer tries first.
 */
package app.update;

public final class TransferMode
{
    public final static int FTP_FIRST = 1;
    public final static int LOCAL_FIRST = 2;
    private final static int[] VALUES = { FTP_FIRST, LOCAL_FIRST };
}
