package comms;

/**
 * A thread that holds one server conversation and can be cancelled; its TokenConnection stops
 * sending once it is.
 */
public abstract class Worker extends Thread {

    /**
     * Polled by TokenConnection before every send.
     */
    public abstract boolean isCancelled();
}
