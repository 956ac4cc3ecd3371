/*
 * Log operation codes. parse turns any unrecognised or null name into noOp instead of throwing,
 * and fromKind maps data_media to dataVer, as it does data.
 */
package app.update;

public enum LogOp
{
    del, rd, md, mv, mvd, dataVer, mediaVer, noOp;

    public static LogOp parse(String operation)
    {
        try
        {
            return LogOp.valueOf(operation);
        }
        catch (Exception ex)
        {
            return LogOp.noOp;
        }
    }

    public static LogOp fromKind(UpdateType kind)
    {
        switch (kind)
        {
        case data:
            return LogOp.dataVer;
        case media:
            return LogOp.mediaVer;
        case data_media:
            return LogOp.dataVer;
        }
        return LogOp.noOp;
    }
}
