/*
 * Walks every row of an OrderPage, sends one stock check per row, writes each reply back into that
 * row, and then has the page recalculate its prices. The request object is reused across rows.
 * Before each send, run copies the row's product id and quantity into mutable fields, and
 * buildPayload and getDescription read those fields, so they always describe the row in hand. The
 * depot and requested delivery date are read from the page at payload time rather than stored.
 */
package app.request;

import core.AppContext;

import network.Callback;

import org.json.JSONObject;

import uk.co.dorderio.vdrive.OrderPage;
import uk.co.dorderio.vdrive.ProductGroup;

/**
 * Checks the stock level of each order line in turn.
 */
public final class OrderLineStockCheckTask extends VDriveRequest {

    private final OrderPage orderLines;
    /**
     * These fields are overwritten for each row in run; they hold 0 until the first row is sent.
     */
    private int productId;
    private int quantity;

    public OrderLineStockCheckTask(AppContext drive, Callback callback, ProductGroup account, ProductGroup deliveryPoint, OrderPage orderLines) {
        super(drive, callback, account, deliveryPoint);

        this.orderLines = orderLines;
    }

    public final void run() {
        int totalLines = this.orderLines.getRowCount();

        for (int i = 0; i < totalLines; i++) {

            updateProgress(1, "Checking stock for order line " + (i + 1) + " of " + (totalLines) + "...", i, totalLines);

            int productId = this.orderLines.getIntValue(i, 3, false);
            int quantity;

            // Column 5 takes precedence when it is positive; otherwise column 4 is used. For
            // example, a row with 12 in column 5 and 10 in column 4 checks 12, while a row with 0
            // in column 5 checks column 4's value.
            if (this.orderLines.getIntValue(i, 5, false) > 0) {
                quantity = this.orderLines.getIntValue(i, 5, false);
            } else {
                quantity = this.orderLines.getIntValue(i, 4, false);
            }

            // A -1 in either value skips the row: no request is sent and updateStock is not called
            // for it, though the cancel check below still runs.
            if (productId != -1 && quantity != -1) {
                this.productId = productId;
                this.quantity = quantity;

                String response;

                // A failed send is passed to handleException and leaves a null response, and
                // processing of the row continues.
                try {
                    response = this.sendRequest();
                } catch (Exception e) {
                    response = null;
                    this.handleException(e);
                }

                this.updateProgress(2, "Processing response...", 90, 100);

                this.setResponse(response);

                // This passes parseData's result, which is null when the server reports an error,
                // together with the row index, product id and quantity that were sent.
                this.orderLines.updateStock(this.parseData(), i, productId, quantity, true);
            }

            // Cancellation is checked after each row, so a cancel stops the loop before the next
            // request. Prices are still recalculated for the rows already checked.
            if (this.isCancelled()) {
                break;
            }
        }

        // This is reached even when the page has no rows: the loop is skipped and recalculation
        // still runs.
        this.updateProgress(1, "Recalculating order prices...", totalLines - 1, totalLines);

        this.orderLines.recalculatePrices();

        this.updateProgress(1, "Checking stock for order lines complete.", totalLines, totalLines);

        // The progress dialog is closed only if one exists and is still showing.
        if (this.getDialog() != null && this.getDialog().isVisible()) {
            this.getDialog().close();
        }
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

        payload.put("stock_depot", this.orderLines.getStockDepot());
        payload.put("product_id", this.productId);
        payload.put("quantity", this.quantity);
        payload.put("account_id", this.getDeliveryPoint().getCode());
        payload.put("account_delivery_point_id", this.getDeliveryPoint().getSelectedLine().getAddressId());
        payload.put("requested_delivery_date", this.orderLines.getRequestedDeliveryDate());
        payload.put("source_id", 1);

        return payload;
    }

    /**
     * Returns 2 in place of the base request's attempt limit for this task's requests.
     */
    protected final int getMaxAttempts() {
        return 2;
    }
}
