/*
 * Event-queue task that sets the progress dialog's status text and makes the dialog visible.
 */
package app.update;

public final class StatusTextTask implements Runnable {
    private String text;

    public StatusTextTask(String text) {
        this.text = text;
    }

    public final void run() {
        ProgressTracker.window.setStatus(this.text);
        ProgressTracker.window.setVisible(true);
    }
}
