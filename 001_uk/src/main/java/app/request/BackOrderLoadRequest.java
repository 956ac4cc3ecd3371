/*
 * Requests the back orders of the delivery point that is currently selected. Unlike the delete
 * request it carries no item fields: only authentication plus the delivery point's code and
 * selected address id, posted to the "backorder" endpoint.
 */
package app.request;

import core.AppContext;

import network.Callback;

import org.json.JSONObject;

import uk.co.dorderio.vdrive.ProductGroup;

public final class BackOrderLoadRequest extends VDriveRequest {

    public BackOrderLoadRequest(AppContext drive, Callback callback, ProductGroup account, ProductGroup deliveryPoint) {
        super(drive, callback, account, deliveryPoint);
    }

    @Override
    public final String getRequestType() {
        return "backorder";
    }

    @Override
    public final String getTitle() {
        return "Load Back Orders";
    }

    @Override
    public final String getDescription() {
        return "loading back orders for Delivery Point:" + this.getDeliveryPoint().getCode() + "/" + this.getDeliveryPoint().getSelectedLine().getAddressId();
    }

    /**
     * The delivery point's code goes out as account_id, so the back orders returned are those of
     * the group passed as deliveryPoint, while authentication is still drawn from account.
     */
    public final JSONObject buildPayload() {
        JSONObject payload = new JSONObject();

        payload.put("authentication", this.buildAuthentication());

        payload.put("account_id", this.getDeliveryPoint().getCode());
        payload.put("account_delivery_point_id", this.getDeliveryPoint().getSelectedLine().getAddressId());

        return payload;
    }
}
