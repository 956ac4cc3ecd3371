/*
 * A progress dialog with no interaction that starts an UploadThread and keeps the flag that thread
 * sets to report success or failure. A thread must be supplied through setThread or createThread
 * before startUpload is called.
 */
package uk.co.dorderio.vdrive;

import core.DriveHost;
import uk.co.dorderio.vdrive.core.UserSession;
import uk.co.dorderio.vdrive.common.ProgressDialog;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

public class UploadTask extends ProgressDialog
{
    private UploadThread thread;
    private boolean finished;

    public UploadTask(final DriveHost host, final UserSession session)
    {
    	// Title, status and all text lines are left empty.
    	super(host, session, "", "", "", "", "");

        super.setInteractive(false);
    }

    public final void setThread(final UploadThread thread)
    {
        this.thread = thread;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void setFinished(final boolean finished)
    {
        this.finished = finished;
    }

    public final void startUpload()
    {
        // A Thread can only be started once, so a second call throws unless a new thread was
        // supplied first.
        thread.start();
        super.display(1);
    }

	public final void onStateEntered(StateEvent event) {
	}

	public final void onStateExited(StateEvent event) {
	}

	public final void onUserChanged(UserRecord user) {
	}

	public final void onBusyChanged(boolean busy) {
	}

	public final void onRefresh() {
	}

	public final void createThread(int mode, OrdersTab ordersTab, String fileName) {
        // Builds a thread that loads the order file fileName into ordersTab and reports back to
        // this dialog.
        thread = new UploadThread(this, 1, ordersTab, fileName);
	}
}
