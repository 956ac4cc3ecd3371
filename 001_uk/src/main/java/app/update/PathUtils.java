package app.update;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Path helpers of the updater. An instance follows a folder walk: register is called on entering a
 * folder and again on leaving it, and keyOf gives a folder's path relative to the walk's root
 * (the root itself is "").
 */
public final class PathUtils {

    private final Deque<String> folders = new ArrayDeque<String>();

    public void register(String name) {
        // A name equal to the innermost folder counts as leaving it, and any other name as
        // entering.
        if (name.equals(folders.peekLast()))
            folders.removeLast();
        else
            folders.addLast(name);
    }

    public String keyOf(String name) {
        // With nothing registered, every name gives "".
        if (folders.isEmpty())
            return "";
        final StringBuilder key = new StringBuilder();
        final Iterator<String> it = folders.iterator();
        // With [root, a, b] registered, the name "x" gives "a/b/x".
        it.next(); // the root
        while (it.hasNext())
            key.append(it.next()).append('/');
        return key.append(name).toString();
    }

    /**
     * A folder path or URL with "/" separators and a closing "/". A listing x.json stands for the
     * folder x/ under FTP_BASE_URL that holds its files.
     */
    public static String normalize(String path) {
        if (path.endsWith(".json"))
            path = FormatUtils.joinPath(UpdateTask.FTP_BASE_URL, path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
        // Backslashes are turned into '/' only after the .json check.
        path = path.replace('\\', '/');
        return path.endsWith("/") ? path : path + '/';
    }

    public static final class PathBuilder {
        public static String joinPath(String path, String name) {
            return FormatUtils.joinPath(path, name);
        }

        public static StringBuilder builder() {
            return new StringBuilder(128);
        }
    }

    public static final class PathJoiner {
        /** Joins the non-empty parts with "/". */
        public static String join(String[] parts) {
            final StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                // Null and empty parts are skipped: {"", "a", null, "b"} gives "a/b".
                if (part == null || part.isEmpty())
                    continue;
                if (sb.length() > 0)
                    sb.append('/');
                sb.append(part);
            }
            return sb.toString();
        }
    }

    public static final class FieldLabels {
        public static final String NAME = "Name", PATH = "Path", SIZE = "Size", MODIFIED = "Modified",
                FILE_COUNT = "Files", TOTAL_BYTES = "Bytes", DIR_COUNT = "Folders", ERROR_COUNT = "Errors",
                SKIP_COUNT = "Skipped", RETRY_COUNT = "Retries";
    }
}
