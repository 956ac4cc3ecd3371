/*
 * Wraps a single RemoteMediaAction so that each file operation becomes one elevated call.
 * remoteMethod loads the request into that shared action, then remoteRun passes the same instance
 * to the context's runElevated and returns its result, or null if the call threw. Because one
 * action object holds the pending request, a request must be loaded and run before the next is
 * set.
 */
package install;

import com.install4j.api.Util;
import com.install4j.api.context.Context;

import java.io.File;
import java.io.Serializable;

public class RemoteMethods {
    /**
     * One instance is reused for every call; setNextMethod overwrites its pending request each
     * time.
     */
    private final RemoteMediaAction mediaAction;

    private final Context context;

    public RemoteMethods (Context ctx) {
        mediaAction = new RemoteMediaAction();
        context = ctx;
    }

    private Serializable remoteRun () {
        Serializable result = null;

        try {
            // An exception here is logged and turned into a null result, which the wrappers below
            // either ignore or treat as failure.
            result = context.runElevated(mediaAction, true);
        }
        catch (Exception e) {
            Util.logInfo(null,
                "RemoteOps.java 050#remoteRun() ERROR! context#runElevated Exception: " + e.getMessage());
        }
        return result;
    }

    public Serializable remoteMethod (RemoteMediaAction.RemoteMethod rm, Serializable param1) {
        mediaAction.setNextMethod(rm, param1);
        return remoteRun ();
    }

    public Serializable remoteMethod (RemoteMediaAction.RemoteMethod rm, Serializable param1, Serializable param2) {
        mediaAction.setNextMethod(rm, param1, param2);
        return remoteRun ();
    }

    /**
     * These wrappers drop the result, so failed elevated operations show only in the log; only
     * writeFile returns whether it succeeded.
     */
    public void createDirectory (String dirName) {
        remoteMethod (RemoteMediaAction.RemoteMethod.CREATE_DIRECTORY, dirName);
    }

    public void copyFile (File sourceFile, File destFile) {
        remoteMethod (RemoteMediaAction.RemoteMethod.COPY_FILE, sourceFile, destFile);
    }

    public void deleteFile (File curFile) {
        remoteMethod (RemoteMediaAction.RemoteMethod.DELETE_FILE, curFile);
    }

    public boolean writeFile (String fileName, String fileContent) {
        // Boolean.TRUE.equals maps a null result (runElevated threw) or a false result alike to
        // false.
        return Boolean.TRUE.equals(remoteMethod (RemoteMediaAction.RemoteMethod.WRITE_FILE, fileName, fileContent));
    }
}
