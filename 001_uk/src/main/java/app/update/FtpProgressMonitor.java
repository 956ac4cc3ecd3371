/*
 * Adapts the FTP library's progress callbacks to ProgressTracker. configure sets the step name,
 * the step size and whether to report. Each transfer then opens a step, forwards byte increments
 * and closes the step.
 */
package app.update;

import com.enterprisedt.net.ftp.FTPProgressMonitor;

public final class FtpProgressMonitor implements FTPProgressMonitor {
    private String fileName;
    private boolean reporting;
    private int lastBytes;
    private int stepSize;

    public final void transferStarted(String file) {
        this.lastBytes = 0;
        if (this.reporting) {
            ProgressTracker.beginStep(this.stepSize, this.fileName);
        }
    }

    public final void transferComplete(String file) {
        if (this.reporting) {
            ProgressTracker.endStep(this.stepSize);
        }
    }

    public final void bytesTransferred(long count) {
        if (this.reporting) {
            // count is cumulative, so only the growth since the previous call is added: 3000 then
            // 5000 adds 2000.
            ProgressTracker.addProgress(((int) count) - this.lastBytes);
        }
        this.lastBytes = (int) count;
    }

    public final int getLastBytes() {
        return this.lastBytes;
    }

    public final void configure(String name, int step, boolean showProgress) {
        this.fileName = name;
        this.stepSize = step;
        this.reporting = showProgress;
    }

    public FtpProgressMonitor() {
        this.fileName = null;
        this.stepSize = 0;
        this.reporting = false;
    }
}
