/*
 * Checks stock for one product and quantity at a given depot and delivery date, with every value
 * fixed at construction. It shares the "orderlinestockcheck" endpoint with
 * OrderLineStockCheckTask, which instead checks a whole order page line by line.
 */
package app.request;

import core.AppContext;

import network.Callback;

import org.json.JSONObject;

import uk.co.dorderio.vdrive.ProductGroup;

public final class OrderLineStockCheckRequest extends VDriveRequest {

    private final String stockDepot;
    private final int productId;
    private final int quantity;
    private final String requestedDeliveryDate;

    /**
     * Values are stored as given, with no range check, so a quantity of zero is sent as is. A null
     * stockDepot or requestedDeliveryDate leaves that key out of the payload entirely, because
     * org.json's put removes a key when given null.
     */
    public OrderLineStockCheckRequest(AppContext drive, Callback callback, ProductGroup account, ProductGroup deliveryPoint, String stockDepot, int productId, int quantity, String requestedDeliveryDate) {
        super(drive, callback, account, deliveryPoint);

        this.stockDepot = stockDepot;
        this.productId = productId;
        this.quantity = quantity;
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    @Override
    public final String getRequestType() {
        return "orderlinestockcheck";
    }

    @Override
    public final String getTitle() {
        return "Order Line Check";
    }

    @Override
    public final String getDescription() {
        return "checking Stock Level for Product: " + productId;
    }

    public final JSONObject buildPayload() {
        JSONObject payload = new JSONObject();

        payload.put("authentication", this.buildAuthentication());

        payload.put("stock_depot", this.stockDepot);
        payload.put("product_id", this.productId);
        payload.put("quantity", this.quantity);
        payload.put("account_id", this.getDeliveryPoint().getCode());
        payload.put("account_delivery_point_id", this.getDeliveryPoint().getSelectedLine().getAddressId());
        payload.put("requested_delivery_date", this.requestedDeliveryDate);
        // This sends source_id 3, where OrderLineStockCheckTask and StockCheckRequest send 1, so
        // the same endpoint receives a different source value depending on the caller.
        payload.put("source_id", 3);

        return payload;
    }
}
