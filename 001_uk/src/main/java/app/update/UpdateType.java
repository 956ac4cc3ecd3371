/*
 * Kinds of update run; each constant carries one shared, mutable newVersion flag.
 */
package app.update;

public enum UpdateType {
    
    app,
    
    data,
    
    media,
    
    data_media,
    
    undefined;
    
    boolean newVersion = false;

}
