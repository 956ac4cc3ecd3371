/*
 * Keeps static progress state for an update run and mirrors it onto the UpdateProgressDialog,
 * which setWindow must supply first. It tracks two figures. The overall percent comes from file
 * count or from bytes, depending on the mode start chooses. The step percent compares units added
 * against the units all open steps declared. Display calls run directly on the Swing event thread
 * and are otherwise queued as Runnable tasks.
 */
package app.update;

import java.awt.EventQueue;

public final class ProgressTracker {
    private static int count = 0;
    private static int total;
    static UpdateProgressDialog window;
    private static int lastPercent;
    private static int stepCount = 0;
    private static int stepProgress;
    private static int progressUnits;
    private static int lastStepPercent;
    private static long totalBytes = 0;
    private static long bytesTransferred = 0;
    private static String currentStep;
    private static boolean smallJob;

    private static void showPercent(int percent, int max) {
        if (EventQueue.isDispatchThread()) {
            window.updateFileProgress(null, percent, 100);
        } else {
            EventQueue.invokeLater(new ProgressBarTask(percent, 100));
        }
    }

    public static void showStatus(String message) {
        if (EventQueue.isDispatchThread()) {
            window.setStatus(message);
            window.setVisible(true);
        } else {
            EventQueue.invokeLater(new StatusTextTask(message));
        }
    }

    public static boolean isCancelled() {
        return window.isCancelled();
    }

    public static void setWindow(UpdateProgressDialog w) {
        window = w;
    }

    public static void reset() {
        lastStepPercent = 0;
        progressUnits = 0;
        stepProgress = 0;
        lastPercent = 0;
        count = 0;
        total = 0;
        totalBytes = 0;
        bytesTransferred = 0;
    }

    private static int percentOf(int value, int max) {
        // Integer percent with a guarded divisor: 50 of 200 gives 25. With max 0 the divisor
        // becomes value or 1, so 0 gives 0 and 7 gives 100.
        return value * 100 / (max > 0 ? max : Math.max(value, 1));
    }

    private static void updatePercent() {
        int percent;
        if (smallJob) {
            percent = (int) (bytesTransferred * 100L / (totalBytes > 0L ? totalBytes : Math.max(bytesTransferred, 1L)));
        } else {
            percent = percentOf(count, total);
        }
        // Only a changed percent is sent to the window, so repeated small additions do not each
        // queue a repaint.
        if (percent != lastPercent) {
            lastPercent = percent;
            showPercent(percent, 100);
        }
    }

    public static void addBytes(int bytes) {
        // Each call counts one file toward file-count mode and adds its bytes toward byte mode.
        count++;
        bytesTransferred += bytes;
        updatePercent();
    }

    public static void start(int fileCount, long byteCount) {
        total = fileCount;
        totalBytes = byteCount;
        // Jobs with fewer than 5000 files report progress by bytes instead of by file count
        smallJob = fileCount < 5000;
        count = 0;
        lastPercent = 0;
        showPercent(0, 100);
    }

    private static void updateStepPercent(String stepName) {
        int percent = percentOf(progressUnits, stepProgress);
        if (percent != lastStepPercent || stepName != null) {
            lastStepPercent = percent;
            if (EventQueue.isDispatchThread()) {
                window.updateProgress(stepName, percent, 100);
            } else {
                EventQueue.invokeLater(new ProgressUpdateTask(stepName, percent, 100));
            }
        }
    }

    public static synchronized void beginStep(int units, String stepName) {
        stepCount++;
        // Steps can nest: each adds its units to the shared denominator, and endStep removes them
        // from both the denominator and the progress.
        stepProgress += units;
        currentStep = stepName;
        updateStepPercent(stepName);
        updatePercent();
    }

    public static synchronized void addProgress(int increment) {
        progressUnits += increment;
        // Step progress also feeds the byte total, so transfers reported through steps move the
        // overall bar in byte mode.
        bytesTransferred += increment;
        updateStepPercent(currentStep);
        updatePercent();
    }

    public static synchronized void addProgressOrCancel(int increment) {
        addProgress(increment);
        if (window.isCancelled()) {
            // A cancel in the dialog surfaces as an undeclared InterruptedException after the
            // progress is recorded, so callers must be ready to catch it.
            throw sneakyThrow(new InterruptedException());
        }
    }

    public static synchronized void endStep(int units) {
        stepCount--;
        stepProgress -= units;
        progressUnits -= units;
        currentStep = "";
        updateStepPercent("");
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
