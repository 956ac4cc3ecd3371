/*
 * Small static helpers for the installer classes: building a string from parts, closing resources
 * quietly, renaming with logging, picking the first non-empty string, and sleeping while keeping
 * the thread's interrupt status.
 */
package install;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class Util {
    public static final String EMPTY = "";
    // reused StringBuilder
    private static final StringBuilder buf = new StringBuilder();

    // synchronized (because StringBuilder used internally)
    public static synchronized String make(Object... objs) {
        // All callers share one static builder, so the method is synchronized and clears it before
        // each use. Null parts are skipped; for example, make("a", null, 3) gives "a3".
        buf.setLength(0);
        for (Object o : objs) {
            if (o != null) {
                buf.append(o.toString());
            }
        }
        return buf.toString();
    }

    public static void close(Closeable... cls) {
        for (Closeable cl : cls) {
            // Nulls are skipped and close errors are swallowed, so one failing close does not stop
            // the rest.
            if (cl != null) try {
                cl.close();
            } catch (IOException ioe) {
            }
        }
    }

    public static void rename(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return;
        }
        File fromFile = new File(fromPath);
        // A missing source file is ignored silently; only a failed rename of an existing file is
        // logged.
        if (fromFile.exists() && !fromFile.renameTo(new File(toPath))) {
            com.install4j.api.Util.logError(null, make("Could not rename ", fromPath, " to ", toPath));
        }
    }

    // return first non-null, non-empty String (or "")
    public static String firstValue(String... strs) {
        for (String s : strs) {
            if (s != null && s.length() > 0) {
                return s;
            }
        }
        return EMPTY;
    }

    // sleep (but catch and log interrupted exception, keeping the thread's interrupt status)
    public static void sleep(int millis) {
        // A zero or negative delay skips sleeping.
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ie) {
                com.install4j.api.Util.logInfo(null, ie.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }
}
