package data;

import core.AppContext;

/**
 * Base of the program's data sets (the class list, the offers), each kept by the program object.
 */
public abstract class DataSource {

    private final AppContext appContext;

    /**
     * Starts as false; only setModified changes it.
     */
    private boolean modified;

    protected DataSource(AppContext appContext) {
        this.appContext = appContext;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * Returns the same object as getAppContext.
     */
    public AppContext getDrive() {
        return appContext;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    public final boolean isModified() {
        return modified;
    }
}
