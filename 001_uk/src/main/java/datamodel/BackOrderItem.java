/*
 * Holds one back-ordered product line for an account delivery point. It is built either from
 * explicit values or from a JSON record whose keys match the fields. The JSON path fills only the
 * stored fields and leaves the product, the button holder and the ordered quantity empty (null,
 * null, 0), so callers attach those later through the setters. getDetailString reads the attached
 * product, so it can only run after setProduct.
 */
package datamodel;

import core.AppContext;

import backorder.ProductButtons;

import java.io.Serializable;
import java.util.GregorianCalendar;

import org.json.JSONObject;

import uk.co.dorderio.vdrive.Product;

public class BackOrderItem implements Serializable
{
    private String              accountID;
    private long                accountDeliveryPointID;
    private String              sourceOrder;
    private int                 productID;
    private long                holdItemID;
    private int                 quantity;
    private boolean             transferOrder;
    private int                 discountedQuantity;
    private double              saving;
    private String              customerOrderRef;
    private String              backOrderReason;
    /**
     * Both dates can be null when the JSON value is missing or cannot be parsed; a null available
     * date is what marks the line as not available.
     */
    private GregorianCalendar   holdTime;
    private GregorianCalendar   available;
    /**
     * Filled after construction; null until setProduct is called.
     */
    private Product             product;
    private ProductButtons      backOrderItemProductButtons;
    /**
     * Units the user has chosen to order from this line; 0 means none, and BackOrderItems counts
     * the line as on order only when this is above 0.
     */
    private int                 quantityOrdered;

    public BackOrderItem(String accountID, long accountDeliveryPointID, String sourceOrder, int productID,
                         long holdItemID, int quantity, boolean transferOrder, int discountedQuantity, double saving,
                         String customerOrderRef, String backOrderReason,GregorianCalendar holdTime, GregorianCalendar available,
                         Product product, ProductButtons backOrderItemProductButtons, int quantityOrdered)
    {
        this.accountID = accountID;
        this.accountDeliveryPointID = accountDeliveryPointID;
        this.sourceOrder = sourceOrder;
        this.productID = productID;
        this.holdItemID = holdItemID;
        this.quantity = quantity;
        this.transferOrder = transferOrder;
        this.discountedQuantity = discountedQuantity;
        this.saving = saving;
        this.customerOrderRef = customerOrderRef;
        this.backOrderReason = backOrderReason;
        this.holdTime = holdTime;
        this.available = available;
        this.product = product;
        this.backOrderItemProductButtons = backOrderItemProductButtons;
        this.quantityOrdered = quantityOrdered;
    }

    /**
     * Delegates with no product, no button holder and an ordered quantity of 0, the same starting
     * state the JSON constructor gives.
     */
    public BackOrderItem(String accountID, long accountDeliveryPointID, String sourceOrder, int productID,
                         long holdItemID, int quantity, boolean transferOrder, int discountedQuantity, double saving,
                         String customerOrderRef, String backOrderReason, GregorianCalendar holdTime, GregorianCalendar available)
    {
        this(accountID, accountDeliveryPointID, sourceOrder, productID, holdItemID, quantity, transferOrder,
                discountedQuantity, saving, customerOrderRef, backOrderReason, holdTime, available, null, null, 0);
    }

    public BackOrderItem(JSONObject jsonObject)
    {
        // The org.json getters throw JSONException when a key is missing or has the wrong type,
        // and nothing here catches them, so one bad plain field fails the whole record.
        this.accountID = jsonObject.getString("account_id");
        this.accountDeliveryPointID = jsonObject.getLong("account_delivery_point_id");
        this.sourceOrder = jsonObject.getString("source_order");
        this.productID = jsonObject.getInt("product_id");
        this.holdItemID = jsonObject.getLong("hold_item_id");
        this.quantity = jsonObject.getInt("quantity");
        this.transferOrder = jsonObject.getBoolean("transfer_order");
        this.discountedQuantity = jsonObject.getInt("discounted_quantity");
        this.saving = jsonObject.getDouble("saving");
        this.customerOrderRef = jsonObject.getString("customer_order_ref");
        this.backOrderReason = jsonObject.getString("back_order_reason");

        // Unlike the plain fields, each date is guarded: any exception from the lookup or the
        // parse sets that date to null and the record is still built.
        try
        {
            this.holdTime = AppContext.parseCalendar(jsonObject.getString("hold_time"));
        }
        catch(Exception e)
        {
            this.holdTime = null;
        }

        try
        {
            this.available = AppContext.parseCalendar(jsonObject.getString("available"));
        }
        catch(Exception e)
        {
            this.available = null;
        }

        // The JSON carries no catalogue product or UI state, so these start empty and are attached
        // later.
        this.product = null;
        this.backOrderItemProductButtons = null;
        this.quantityOrdered = 0;
    }

    /**
     * Only the presence of a date counts, not its value, so a line whose available date lies in
     * the future still reports as available.
     */
    public boolean isAvailable()
    {
        if(getAvailable() != null)
            return true;
        else
            return false;
    }

    /**
     * Calls getProduct().getDescription() without a null check, so this throws
     * NullPointerException when no product is attached. For quantity 3, product 1234 and saving
     * 1.5 it gives "3 x 1234 - <description> with 1.5 of savings".
     */
    public String getDetailString()
    {
        return(getQuantity() + " x " + getProductID() + " - " + getProduct().getDescription() + " with " + getSaving() + " of savings");
    }

    public String getAccountID()
    {
        return(this.accountID);
    }

    public long getAccountDeliveryPointID()
    {
        return(this.accountDeliveryPointID);
    }

    public String getSourceOrder()
    {
        return(this.sourceOrder);
    }

    public int getProductID()
    {
        return(this.productID);
    }

    public long getHoldItemID()
    {
        return(this.holdItemID);
    }

    public int getQuantity()
    {
        return(this.quantity);
    }

    public boolean isTransferOrder()
    {
        return(this.transferOrder);
    }

    public int getDiscountedQuantity()
    {
        return(this.discountedQuantity);
    }

    public double getSaving()
    {
        return(this.saving);
    }

    public String getCustomerOrderRef()
    {
        return(this.customerOrderRef);
    }

    public String getBackOrderReason()
    {
        return(this.backOrderReason);
    }

    public GregorianCalendar getHoldTime()
    {
        return(this.holdTime);
    }

    public GregorianCalendar getAvailable()
    {
        return(this.available);
    }

    public Product getProduct()
    {
        return(this.product);
    }

    public void setProduct(Product product)
    {
        this.product = product;
    }

    public ProductButtons getBackOrderItemProductButtons()
    {
        return backOrderItemProductButtons;
    }

    public void setBackOrderItemProductButtons(ProductButtons backOrderItemProductButtons)
    {
        this.backOrderItemProductButtons = backOrderItemProductButtons;
    }

    public int getQuantityOrdered()
    {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered)
    {
        this.quantityOrdered = quantityOrdered;
    }
}
