/*
 * Event-queue task carrying a label, a percent and a maximum to the dialog's updateProgress, so
 * step progress is drawn on the Swing event thread.
 */
package app.update;

public final class ProgressUpdateTask implements Runnable {
    private String text;
    private int percent;
    private int max;

    public ProgressUpdateTask(String text, int percent, int max) {
        this.text = text;
        this.percent = percent;
        this.max = max;
    }

    public final void run() {
        ProgressTracker.window.updateProgress(this.text, this.percent, this.max);
    }
}
