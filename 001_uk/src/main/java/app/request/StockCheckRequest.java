/*
 * Checks stock for the product shown in a ProductPanel against the selected delivery point, asking
 * for the next available delivery rather than a specific date. Unlike the other requests it takes
 * a VDrive, not an AppContext. It reads the product code from the panel each time the payload or
 * the description is built.
 */
package app.request;

import network.Callback;

import org.json.JSONObject;

import uk.co.dorderio.vdrive.ProductGroup;
import uk.co.dorderio.vdrive.ProductPanel;
import uk.co.dorderio.vdrive.VDrive;

public final class StockCheckRequest extends VDriveRequest {

    private final ProductPanel product;

    public StockCheckRequest(VDrive drive, Callback callback, ProductGroup account, ProductGroup deliveryPoint, ProductPanel product) {
        super(drive, callback, account, deliveryPoint);

        this.product = product;
    }

    @Override
    public final String getRequestType() {
        return "stockcheck";
    }

    @Override
    public final String getTitle() {
        return "Stock Check";
    }

    @Override
    public final String getDescription() {
        return "checking Stock Level for Product: " + this.product.getProduct().getProductCode();
    }

    public final JSONObject buildPayload() {
        JSONObject payload = new JSONObject();

        payload.put("authentication", this.buildAuthentication());

        // The product code, not a numeric id, is sent as product_id, and requested_delivery_date
        // is always the literal "NEXT".
        payload.put("product_id", this.product.getProduct().getProductCode());
        payload.put("account_id", this.getDeliveryPoint().getCode());
        payload.put("account_delivery_point_id", this.getDeliveryPoint().getSelectedLine().getAddressId());
        payload.put("requested_delivery_date", "NEXT");
        payload.put("source_id", 1);

        return payload;
    }
}
