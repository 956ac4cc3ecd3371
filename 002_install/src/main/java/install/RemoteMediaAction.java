/*
 * Carries out one file-system operation for each execute() call, chosen beforehand with
 * setNextMethod, so that the operation can be passed as a RemoteCallable to the context's
 * runElevated. The caller stores a method code and up to two Serializable parameters. execute()
 * checks their exact classes, dispatches to the private operation, logs a bad parameter or a
 * failure, clears the stored request and returns a Boolean. Each instance holds just one pending
 * request, so each setNextMethod call must be followed by its own execute before the next request
 * is set.
 */
package install;

import com.install4j.api.Util;
import com.install4j.api.context.RemoteCallable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;

public class RemoteMediaAction implements RemoteCallable {
    //  Set the next method with setNextMethod, then run elevated; execute() dispatches to
    //      createDirectory (dirPath)
    //      copyFile (sourceFile, destFile)
    //      deleteFile (file)
    //      writeFile (file, content)

    private final static boolean FAILURE	       = false;
    private final static boolean SUCCESS	       = true;

    public  enum RemoteMethod {
        /**
         * NULL_METHOD is the cleared state; executing it returns false and, since bad_param stays
         * true, also logs a bad-parameter error.
         */
        NULL_METHOD, CREATE_DIRECTORY, COPY_FILE, DELETE_FILE, WRITE_FILE
    }
    
    private RemoteMethod nextMethod = RemoteMethod.NULL_METHOD;
    private Serializable param1     = null;
    private Serializable param2     = null;

    /**
     * Clears param2 so that a value left over from an earlier two-parameter call cannot pass the
     * checks in execute.
     */
    public void setNextMethod (RemoteMethod nm, Serializable p1) {
        nextMethod  = nm;
        param1      = p1;
        param2      = null;
    }
    public void setNextMethod (RemoteMethod nm, Serializable p1, Serializable p2) {
        nextMethod  = nm;
        param1      = p1;
        param2      = p2;
    }

    private void resetNextMethod () {
        nextMethod  = RemoteMethod.NULL_METHOD;
        param1      = null;
        param2      = null;
    }
    
    public RemoteMediaAction () {   }

    /**
     * The parameter checks use getClass() ==, so only exact String or File instances are accepted
     * and subclasses count as bad parameters. The boolean result is boxed to a Boolean when
     * returned.
     */
    public Serializable execute() {
        boolean result = FAILURE;
        boolean bad_param = true;

        switch (nextMethod) {
            case NULL_METHOD:
                Util.logInfo(null, "RemoteMediaAction.java 099#execute() ERROR! NULL_METHOD Called");
                break;
            case CREATE_DIRECTORY:
                if ((param1 != null) && (param1.getClass() == String.class)) {
                    bad_param = false;
                    result = createDirectory((String) param1);
                }
                break;

            case COPY_FILE:
                if ((param1 != null) && (param1.getClass() == File.class) &&
                        (param2 != null) && (param2.getClass() == File.class)) {
                    bad_param = false;
                    result = copyFile((File) param1, (File) param2);
                }
                break;
            case DELETE_FILE:
                if ((param1 != null) && (param1.getClass() == File.class)) {
                    bad_param = false;
                    result = deleteFile((File) param1);
                }
                break;

            case WRITE_FILE:
                if ((param1 != null) && (param1.getClass() == String.class) &&
                        (param2 != null) && (param2.getClass() == String.class)) {
                    bad_param = false;
                    result = writeFile((String) param1, (String) param2);
                }
                break;
            default:
                break;
        }//end switch

        // On failure the stored parameters are logged before they are cleared below; param2 is
        // logged only when it is set.
        if (bad_param || !result) {
            if (bad_param)
                Util.logInfo(null, "RemoteMediaAction.java 129#execute() ERROR! BAD PARAMETER: Method = " + nextMethod.toString());
            else if (!result)
                Util.logInfo(null, "RemoteMediaAction.java 131#execute() ERROR! REMOTE ACTION FAILED: Method = " + nextMethod.toString());
            Util.logInfo(null, "    Param1 = " + objValue (param1));
            if (param2 != null)
                Util.logInfo(null, "    Param2 = " + objValue (param2));
       }

       // Clearing afterwards means a second execute without a new setNextMethod falls into
       // NULL_METHOD instead of repeating the operation.
       resetNextMethod();
       return result;
    }

    private String objValue (Object obj) {
        // Labels the value with its type so the log shows whether a path arrived as a File or as a
        // String.
        return ((obj == null) ? "null" : ((obj.getClass() == File.class) ? "(File)" + ((File)obj).getAbsolutePath() : "(String)" + obj.toString()));
    }
    /**
     * A path that already exists counts as success even if it is a regular file. mkdir creates
     * only the last level, so the parent must already exist.
     */
    private boolean createDirectory(String dirName) {
        boolean result     = FAILURE;

        try {
            File dirFile = new File(dirName);
            if (dirFile.exists()) {
                result = SUCCESS;
            }
            else {
                if (dirFile.mkdir())
                    result = SUCCESS;
                else
                    Util.logInfo(null, "RemoteMediaAction.java 173#createDirectory() ERROR! Could Not Create: " + dirName);
            }
        } catch (SecurityException se) {
            Util.logInfo(null, "RemoteMediaAction.java 177#createDirectory() ERROR! SecurityException: " + se.getMessage());
        }
        return result;
    }

    private boolean copyFile(File sourceFile, File destFile) {
        boolean result = FAILURE;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;

        try {
            srcChannel = new FileInputStream(sourceFile).getChannel();
            dstChannel = new FileOutputStream(destFile).getChannel();
            // A single transferFrom call; success requires the number of bytes moved to equal the
            // source size, so a short transfer counts as failure.
            result =    (dstChannel.transferFrom(srcChannel, 0, srcChannel.size()) == srcChannel.size());
        } catch (IOException ioe) {
            Util.logInfo(null, "RemoteMediaAction.java 199#copyFile() ERROR! IOException: " + ioe.getMessage());
        } finally {
            try {
                // Closing each channel also closes the stream it was opened from; both are checked
                // for null because either constructor may have thrown.
                if (srcChannel != null)
                    srcChannel.close();
                if (dstChannel != null)
                    dstChannel.close();
            } catch (IOException ioe) {
                Util.logInfo(null, "RemoteMediaAction.java 205#copyFile() ERROR! IOException: " + ioe.getMessage());
            }
        }

        // A failed or partial copy is dated 0, not with the source's time, so a later run copies
        // it again.
        destFile.setLastModified(result ? sourceFile.lastModified() : 0);
        return result;
    }

    /**
     * Overwrites any existing file. The bytes use the platform's default charset. A missing parent
     * directory causes an IOException, which is logged and gives false.
     */
    private boolean writeFile(String fileName, String fileContent) {
        boolean result          = FAILURE;
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(fileName);
            fileOutputStream.write(fileContent.getBytes());
            result = SUCCESS;
        } catch (IOException ioe) {
            Util.logInfo(null, "RemoteMediaAction.java 226#writeFile() ERROR! IOException: " + ioe.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ioe) {
                Util.logInfo(null, "RemoteMediaAction.java 229#writeFile() ERROR! IOException: " + ioe.getMessage());
            }
        }

        return result;
    }

    /**
     * Returns false when delete() does, for example for a missing file or a non-empty directory,
     * and also when a SecurityException is caught.
     */
    private boolean deleteFile (File f) {
        boolean result          = FAILURE;
 
        try {
             result = f.delete ();
        } catch (SecurityException se) {
            Util.logInfo(null, "RemoteMediaAction.java 245#deleteFile() ERROR! Exception: " + se.getMessage());
        }
        return result;
    }
}
