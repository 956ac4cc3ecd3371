package app.update;

public final class LogEntry
{
    LogOp operation;
    String path, target;

    @Override
    public final String toString()
    {
        if (this.target != null)
            return this.operation + " " + this.path + " " + this.target;
        return this.operation + " " + this.path;
    }
}
