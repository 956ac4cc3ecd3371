package network;

/**
 * Told when a request has run, with its response set (null after a failure).
 */
public interface Callback {

    /**
     * Check getResponse for null before using it; null means the request failed.
     */
    void requestFinished(Request request);
}
