/*
 * Builds the request that deletes one back order item for the selected delivery point. The JSON
 * payload names the item by hold item id and product id, along with the user and the source order.
 * The request type "backorderdelete" is the endpoint name that VDriveRequest.getUrl appends to the
 * request path.
 */
package app.request;

import core.AppContext;

import network.Callback;

import org.json.JSONObject;

import uk.co.dorderio.vdrive.ProductGroup;

public final class BackOrderDeleteRequest extends VDriveRequest {

    /**
     * These are sent unchanged as user_name, source_order, hold_item_id and product_id. The two
     * ids together identify the item, and getDescription shows them as productId/holdItemId, for
     * example "42/7".
     */
    private final String userName;
    private final String sourceOrder;
    private final long holdItemId;
    private final long productId;

    public BackOrderDeleteRequest(AppContext drive, Callback callback, ProductGroup account, ProductGroup deliveryPoint, String userName, String sourceOrder, long holdItemId, long productId) {
        super(drive, callback, account, deliveryPoint);

        this.userName = userName;
        this.sourceOrder = sourceOrder;
        this.holdItemId = holdItemId;
        this.productId = productId;
    }

    @Override
    public final String getRequestType() {
        return "backorderdelete";
    }

    @Override
    public final String getTitle() {
        return "Delete Back Order Item";
    }

    @Override
    public final String getDescription() {
        return "deleting back order item " + productId + "/" + holdItemId + " for Delivery Point:" + this.getDeliveryPoint().getCode() + "/" + this.getDeliveryPoint().getSelectedLine().getAddressId();
    }

    /**
     * account_id and account_delivery_point_id come from the delivery point, not from the account
     * used for authentication. The delivery point's getSelectedLine must return an object, or the
     * call on it throws.
     */
    public final JSONObject buildPayload() {
        JSONObject payload = new JSONObject();

        payload.put("authentication", this.buildAuthentication());

        payload.put("account_id", this.getDeliveryPoint().getCode());
        payload.put("account_delivery_point_id", this.getDeliveryPoint().getSelectedLine().getAddressId());
        payload.put("user_name", this.userName);
        payload.put("source_order", this.sourceOrder);
        payload.put("hold_item_id", this.holdItemId);
        payload.put("product_id", this.productId);

        return payload;
    }
}
