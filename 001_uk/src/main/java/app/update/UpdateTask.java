package app.update;

import java.awt.EventQueue;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.VDrive;

/**
 * Runs one update off the event thread: a data or media update compares the local folder with the
 * server's JSON listing and stages the changes into the ops log; an app update is left to the
 * installer. whenDone (UpdateManager) then applies the result. The server locations are the URLs
 * below; they start from the system properties vdrive.updateHttp, vdrive.updateFtp and
 * vdrive.updateFtpUp (this machine by default), and the version JSON may replace them.
 */
public class UpdateTask extends Thread
{
    private static final Logger log = Logger.getLogger(UpdateTask.class.getName());

    /**
     * These are not final, so URLs are built from them when needed. UPDATE_DESCRIPTOR_URL is fixed
     * when the class loads and does not follow a later change of HTTP_BASE_URL.
     */
    public static String HTTP_BASE_URL = System.getProperty("vdrive.updateHttp", "http://localhost:8080/vdrive/");
    public static String FTP_BASE_URL = System.getProperty("vdrive.updateFtp", "ftp://localhost:2121/vdrive/");
    public static String FTP_UPLOAD_URL = System.getProperty("vdrive.updateFtpUp", "ftp://localhost:2121/upload/");
    public static String UPDATE_DESCRIPTOR_URL = HTTP_BASE_URL + "updates.xml";

    static VDrive drive;
    static UpdateProgressDialog progressDialog;

    /** Takes over a finished task: UpdateManager applies its result. */
    static java.util.function.Consumer<UpdateTask> whenDone;

    private final UpdateType type;
    private final UpdateProgressDialog dialog;
    private UpdateResult result;

    public UpdateTask(VDrive drive, UpdateType type, UpdateProgressDialog dialog)
    {
        super("update-" + type.name());
        UpdateTask.drive = drive;
        this.type = type;
        this.dialog = dialog;
    }

    public static String getVersionJsonUrl()
    {
        return FormatUtils.joinPath(HTTP_BASE_URL, "version.json");
    }

    /** The listing of the data folder; its files are fetched from FTP_BASE_URL. */
    public static String getDataJsonUrl()
    {
        return FormatUtils.joinPath(HTTP_BASE_URL, "data.json");
    }

    /** The listing of the media folder (named products, as getMediaFolder is). */
    public static String getMediaJsonUrl()
    {
        return FormatUtils.joinPath(HTTP_BASE_URL, "products.json");
    }

    /** True once the user has cancelled the running update. */
    public static boolean isCancelledByUser()
    {
        // Static, so code without the task can poll it; false while no dialog has been set.
        return progressDialog != null && progressDialog.isCancelled();
    }

    public UpdateResult getResult()
    {
        return result;
    }

    @Override
    public void run()
    {
        try
        {
            result = runUpdate();
        }
        catch (final Exception e)
        {
            // Any exception becomes a failed result holding its text, so whenDone always gets a
            // result.
            log.error("Update failed: " + StackTraces.stackTraceToString(e));
            result = new UpdateResult(e.toString());
            result.type = type;
        }
        finally
        {
            // Swing work goes to the event thread; invokeLater only queues it, so the window may
            // close after whenDone has started.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    dialog.dispose();
                }
            });
        }
        // whenDone runs on this update thread, not on the event thread.
        if (whenDone != null)
            whenDone.accept(this);
    }

    public UpdateType getType()
    {
        return type;
    }

    /**
     * A data or media update: compares the local folder with the server's listing and stages the
     * changes into the ops log (UpdateResult.getLogPath()); a data-and-media update compares both
     * folders. An app update is left to the installer.
     */
    private UpdateResult runUpdate()
    {
        // An app update compares nothing here and returns done with no log.
        if (type == UpdateType.app)
        {
            final UpdateResult done = new UpdateResult(type);
            done.markDone(null);
            return done;
        }
        final boolean media = type == UpdateType.media;
        final String oldPath = media ? drive.getMediaFolder() : InstallPaths.InstallFolders.defaultPath + "data";
        final String newPath = media ? getMediaJsonUrl() : getDataJsonUrl();
        // The old ops log is removed first, so the log holds only this run's changes.
        UndoLogUpdater.deleteLogFile();
        UpdateResult compared = new FolderComparer().compareFolders(oldPath, newPath, Mode.pick(false, false), type,
                type == UpdateType.data);
        // Media are compared only when the data comparison succeeded.
        if (compared.done && type == UpdateType.data_media)
        {
            // the period's media come with its data: their ops follow in the same log, up to its mediaVer line
            final int dataOps = compared.getSuccessCount();
            compared = new FolderComparer().compareFolders(drive.getMediaFolder(), getMediaJsonUrl(), Mode.pick(false, false), UpdateType.media, false);
            compared.type = type;
            // The data successes are added to the media result, e.g. 12 data and 5 media successes
            // report 17.
            for (int i = 0; i < dataOps; i++)
                compared.incrementSuccess();
        }
        // A failed data-and-media update is reported as "data"; the failed result is still
        // returned for whenDone.
        if (!compared.done)
            UpdateErrorReporter.reportVersionError(media ? "media" : "data", new VersionError("update", compared.toString()));
        return compared;
    }
}
