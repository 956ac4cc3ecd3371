/*
 * Holds one log line's operation and paths; toString gives "mv a b", or "del a" when there is no
 * destination.
 */
package app.update;

public final class LogEntry
{
    LogOp op;
    String source, destination;

    @Override
    public final String toString()
    {
        if (this.destination != null)
            return this.op + " " + this.source + " " + this.destination;
        return this.op + " " + this.source;
    }
}
