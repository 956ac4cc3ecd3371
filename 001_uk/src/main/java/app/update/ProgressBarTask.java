package app.update;

/**
 * Runs on the event thread to set the file progress bar with no label.
 */
public final class ProgressBarTask implements Runnable {
    private int v;
    private int max;

    public ProgressBarTask(int v, int max) {
        this.v = v;
        this.max = max;
    }

    public final void run() {
        ProgressTracker.window.updateFileProgress(null, this.v, this.max);
    }
}
