package app.update;

/** Which of two folders has entries of a kind. */
public final class PresenceCode {
    /**
     * These codes also start at 1, so 0 is none of them.
     */
    public static final int BOTH = 1, FIRST_ONLY = 2, SECOND_ONLY = 3, NEITHER = 4;
}
