/*
 * Four flags saying which kinds of update a check needs and whether a new version was offered;
 * reset clears app, data and media but leaves version unchanged.
 */
package app.update;

public final class UpdateNeeds {
    
    /**
     * Package-private, so UpdateManager sets and reads them directly.
     */
    boolean app = false, data = false, media = false, version = false;

    private UpdateNeeds( boolean app, boolean data, boolean media ) {
        this.app = app;
        this.data = data;
        this.media = media;
    }
    
    // Default no-arg constructor
    public UpdateNeeds() {
        this( false, false, false );
    }

    public final void reset() {
        app = data = media = false;
    }
    
    @Override public final String toString() {
        return new StringBuilder( 48 )
            .append( "{App = " ).append( FormatUtils.yesNo( app ) )
            .append( ",Data = " ).append( FormatUtils.yesNo( data ) )
            .append( ", Media = " ).append( FormatUtils.yesNo( media ) )
            .append( "}" ).toString();
    }

}
