package common;

import java.io.File;
import java.util.Comparator;

/**
 * The order of names in a folder listing, the same on disk and in the server's JSON listings:
 * case-insensitive, then case-sensitive to separate names that differ only in case.
 */
public final class FileNameOrder {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    private static final Comparator<File> COMPARATOR = new Comparator<File>() {
        public int compare(File a, File b) {
            return compareNames(a.getName(), b.getName());
        }
    };

    private FileNameOrder() {
    }

    public static Comparator<File> comparator() {
        return COMPARATOR;
    }

    public static int compareNames(String a, String b) {
        // E.g. "a.txt" sorts before "B.txt"; "A.txt" comes before "a.txt" only through the
        // case-sensitive tie-break.
        int order = a.compareToIgnoreCase(b);
        return order != 0 ? order : a.compareTo(b);
    }
}
