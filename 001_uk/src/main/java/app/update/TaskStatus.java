package app.update;

/**
 * Completion status of an update operation
 */
public enum TaskStatus {
    /**
     * operation succeeded
     */
    SUCCESS,
    /**
     * operation failed
     */
    FAILURE,
    /**
     * not yet executed
     */
    NOT_DONE;

    /**
     * Maps the boolean result of a file operation to a status; NOT_DONE is never returned.
     */
    static TaskStatus fromBoolean(boolean ok) {
        if (ok) {
            return SUCCESS;
        }
        return FAILURE;
    }
}
