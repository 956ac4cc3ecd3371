/*
 * Event-queue task that pushes a file-progress value and maximum to the shared progress dialog
 * with no label.
 */
package app.update;

public final class ProgressBarTask implements Runnable {
    private int value;
    private int max;

    public ProgressBarTask(int value, int max) {
        this.value = value;
        this.max = max;
    }

    public final void run() {
        ProgressTracker.window.updateFileProgress(null, this.value, this.max);
    }
}
