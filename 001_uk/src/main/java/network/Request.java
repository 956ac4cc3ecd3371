package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import core.AppContext;
import uk.co.dorderio.vdrive.common.ProgressDialog;

/**
 * One JSON request to the wholesaler's server, run on its own thread: the payload is posted to
 * getBasePath() + getUrl(), the answer is kept as the response and the callback is told.
 */
public abstract class Request extends Thread {

    private final AppContext drive;
    private final Callback callback;
    private final int timeout;
    private final int maxAttempts;
    private final Dialog dialog;
    /**
     * Volatile, because it is set from another thread while this one is sending.
     */
    private volatile boolean cancelled;
    private String response;

    /**
     * @param timeout the connect and read timeout of one attempt, in milliseconds
     * @param maxAttempts how often a request that can't reach the server is tried
     * @param showDialog true to show a progress dialog while the request runs
     */
    public Request(AppContext drive, Callback callback, int timeout, int maxAttempts, boolean showDialog) {
        this.drive = drive;
        this.callback = callback;
        this.timeout = timeout;
        this.maxAttempts = maxAttempts;
        // getTitle is called from the constructor, before a subclass's own fields are set, so its
        // result must not depend on them.
        this.dialog = showDialog ? new Dialog(drive, getTitle()) : null;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getBasePath();

    public abstract String getUrl();

    public abstract JSONObject buildPayload();

    public abstract void showError(String title, String error, Exception e);

    public AppContext getDrive() {
        return drive;
    }

    public final Dialog getDialog() {
        return dialog;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final String getResponse() {
        return response;
    }

    public final void setResponse(String response) {
        this.response = response;
    }

    protected int getMaxAttempts() {
        return maxAttempts;
    }

    /** Shows progress on the dialog's first (1) or second (2) bar, when there is a dialog. */
    public final void updateProgress(int bar, String text, int value, int maximum) {
        if (dialog == null) return;
        if (bar == 1) dialog.setPrimaryText(text, value, maximum);
        else dialog.setSecondaryText(text, value, maximum);
    }

    public final void handleException(Exception e) {
        showError(getTitle(), "The following error occurred while " + getDescription() + ":\n\n" + e.getMessage(), e);
    }

    /**
     * Posts the payload and gives back the answer's body. A request that can't reach the server is
     * tried again, up to getMaxAttempts() times in all.
     */
    public final String sendRequest() throws IOException {
        byte[] body = buildPayload().toString().getBytes(StandardCharsets.UTF_8);
        IOException failure = null;
        // At least one attempt is made even when maxAttempts is 0 or less. A cancel stops further
        // attempts, but not the one in progress.
        for (int attempt = 0; attempt < Math.max(1, getMaxAttempts()) && !cancelled; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(getBasePath() + getUrl()).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // For status 400 and above, the error body is read instead, so the server's error
                // answer is returned like any other answer.
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    in.transferTo(answer);
                    return answer.toString(StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // Only IOExceptions, such as a timeout or a refused connection, lead to another
                // attempt. The last one is thrown after the final attempt.
                failure = e;
            }
        }
        // If no failure was recorded, the loop can only have ended through a cancel before the
        // first attempt.
        throw failure != null ? failure : new IOException("Cancelled.");
    }

    /** Sends the request, keeps the answer (null after a failure, which is shown) and tells the callback. */
    @Override
    public void run() {
        // The dialog is shown on the event thread, and this thread goes on without waiting for it.
        if (dialog != null) java.awt.EventQueue.invokeLater(() -> dialog.display(0));
        updateProgress(1, getTitle() + "...", 0, 100);
        try {
            setResponse(sendRequest());
        } catch (Exception e) {
            setResponse(null);
            handleException(e);
        }
        updateProgress(1, getTitle() + " complete.", 100, 100);
        if (dialog != null) dialog.close();
        // The callback runs on this request's own thread, not on the event thread.
        if (callback != null) callback.requestFinished(this);
    }

    /** The progress dialog of a request. */
    public static final class Dialog extends ProgressDialog {

        Dialog(AppContext drive, String title) {
            super(drive, null, title, "Contacting server...", "", "", "");
        }

        public void close() {
            finish();
        }
    }
}
