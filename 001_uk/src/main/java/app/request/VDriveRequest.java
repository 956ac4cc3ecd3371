/*
 * Base for every request to the VDrive service. Subclasses supply an endpoint name, a title, a
 * description and a payload; this class supplies the shared authentication block, the URL and
 * parsing of the reply. The reply envelope is checked here, so callers receive only its data
 * object, or null after the error has been shown and the request cancelled.
 */
package app.request;

import core.AppContext;

import javax.swing.JOptionPane;

import network.Callback;
import network.Request;

import org.json.JSONObject;
import org.json.JSONTokener;

import uk.co.dorderio.vdrive.ProductGroup;
import uk.co.dorderio.vdrive.VDrive;

public abstract class VDriveRequest extends Request {

    /**
     * account authenticates the call; deliveryPoint is what subclasses put in their payloads as
     * account_id and account_delivery_point_id.
     */
    private ProductGroup account;
    private ProductGroup deliveryPoint;

    public VDriveRequest(AppContext drive, Callback callback, ProductGroup account, ProductGroup deliveryPoint) {
        super(drive, callback, 5000, 10, false);

        this.account = account;
        this.deliveryPoint = deliveryPoint;
    }

    public abstract String getRequestType();

    protected final JSONObject buildAuthentication() {
        JSONObject authentication = new JSONObject();

        authentication.put("account_id", account.getCode());
        authentication.put("activation_code", account.getActivationCode());
        // " 23:59:59" is appended to the stored expiry for this activation code, so the
        // subscription counts as valid until the end of that day.
        authentication.put("subscription_expiry", ((VDrive) super.getDrive()).getSubscriptionExpiry(account.getActivationCode()) + " 23:59:59");
        authentication.put("application_expiry", VDrive.formatDate(VDrive.getApplicationExpiry()));

        return authentication;
    }

    public final String getBasePath() {
        return VDrive.BASE_PATH;
    }

    /**
     * For example, a request type of "stockcheck" yields REQUEST_PATH followed by "stockcheck".
     */
    public final String getUrl() {
        return VDrive.REQUEST_PATH + this.getRequestType();
    }

    public final JSONObject parseData() {
        JSONObject json = new JSONObject(new JSONTokener(this.getResponse()));

        // Any status other than "ok" is an error. For the reason "Invalid subscription.", the more
        // specific error_string from the subscription object replaces the reason.
        if (!json.getJSONObject("info").get("status").equals("ok")) {
            String error = json.getJSONObject("info").getString("reason");

            if (error.equals("Invalid subscription.")) {
                error = json.getJSONObject("subscription").getString("error_string");
            }

            // The message is built from the subclass's description, for example "The following
            // error occurred while loading back orders for Delivery Point:..." followed by the
            // reason.
            this.showError(getTitle(), "The following error occurred while " + getDescription() + ":\n\n" + error, null);

            return null;
        }

        return json.getJSONObject("data");
    }

    /**
     * Besides showing the message against the request's dialog, this sets the cancelled flag,
     * which OrderLineStockCheckTask's loop reads through isCancelled after each row.
     */
    public final void showError(String title, String error, Exception e) {
        ((VDrive) super.getDrive()).showMessage(JOptionPane.INFORMATION_MESSAGE, this.getDialog(), this.getClass().getName(), error + "\n\nIf this problem persists please contact our Support Team on 01632 960000.", title, e, false);
        super.setCancelled(true);
    }

    public final ProductGroup getDeliveryPoint() {
        return deliveryPoint;
    }

    /**
     * Casts to VDrive, so a context of any other type fails here with ClassCastException.
     */
    @Override
    public final AppContext getDrive() {
        return ((VDrive) super.getDrive());
    }
}
