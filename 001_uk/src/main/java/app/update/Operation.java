package app.update;

/**
 * Represents an operation supported by the updater
 */
public enum Operation {
    /**
     * marks the end of the update
     */
    DONE,
    /**
     * create a folder
     */
    ADD_FOLDER,
    /**
     * delete a folder
     */
    DELETE_FOLDER,
    /**
     * add a file
     */
    ADD_FILE,
    /**
     * delete a file
     */
    DELETE_FILE,
    /**
     * update a file
     */
    UPDATE_FILE
}
