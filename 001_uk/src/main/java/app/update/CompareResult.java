package app.update;

/** The outcomes of one step of FolderComparer's merge walk. */
public final class CompareResult {
    /**
     * Plain int codes starting at 1. They are compared by value, and 0 matches none of them.
     */
    public static final int LEFT_ONLY = 1, RIGHT_ONLY = 2, SAME = 3, DONE = 4;
}
