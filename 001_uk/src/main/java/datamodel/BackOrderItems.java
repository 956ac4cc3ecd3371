/*
 * Groups the back-order lines of one account delivery point with a last-updated time, taken from
 * JSON or from given values. Each totals method walks the same list and picks lines by one of
 * three total types. ALL takes every line, AVAILABLE takes lines with an available date, and
 * ON_ORDER takes lines whose ordered quantity is above 0. Band and net cost call each picked
 * line's Product, so products must be attached before those two run. Money totals are rounded to
 * two places per line and again at the end.
 */
package datamodel;

import core.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.dorderio.vdrive.VDrive;
import uk.co.dorderio.vdrive.ProductGroup;

public class BackOrderItems implements Serializable
{
    private String              accountID;
    private long                accountDeliveryPointID;
    private GregorianCalendar   lastUpdated;
    /**
     * Raw list of BackOrderItem; the totals methods cast it, so any other element type fails with
     * ClassCastException when iterated.
     */
    private List                backOrderItems;

    /**
     * Total type codes taken by every totals method; any other value selects no line, so each
     * total returns 0.
     */
    public static final int TOTAL_TYPE_ALL = 0;
    public static final int TOTAL_TYPE_AVAILABLE = 1;
    public static final int TOTAL_TYPE_ON_ORDER = 2;

    public BackOrderItems(String accountID, long accountDeliveryPointID, GregorianCalendar lastUpdated, List backOrderItems)
    {
        this.accountID = accountID;
        this.accountDeliveryPointID = accountDeliveryPointID;
        this.lastUpdated = lastUpdated;
        this.backOrderItems = backOrderItems;
    }

    public BackOrderItems(JSONObject jsonObject)
    {
        this.accountID = jsonObject.getString("account_id");
        this.accountDeliveryPointID = jsonObject.getLong("account_delivery_point_id");

        // A missing or unparseable last_updated leaves the time null instead of failing the parse.
        try
        {
            this.lastUpdated = AppContext.parseCalendar(jsonObject.getString("last_updated"));
        }
        catch(Exception e)
        {
            this.lastUpdated = null;
        }

        List backOrderItems = new ArrayList();
        // The array is required, and getJSONArray throws when it is absent. Each element becomes a
        // BackOrderItem, so one bad element aborts the whole object.
        JSONArray backOrderItemsArray = jsonObject.getJSONArray("back_order_items");
        for(int k = 0; k < backOrderItemsArray.length(); k++)
            backOrderItems.add(new BackOrderItem(backOrderItemsArray.getJSONObject(k)));
        this.backOrderItems = backOrderItems;
    }

    /**
     * ALL returns the list size without looking at the lines; the other types count matching
     * lines. With lines (available, ordered 2) and (not available, ordered 0), AVAILABLE gives 1
     * and ON_ORDER gives 1.
     */
    public int getLineCount(int totalType)
    {
        int lineCount = 0;
        if(totalType != TOTAL_TYPE_ALL)
        {
            for (BackOrderItem backOrderItem : (List<BackOrderItem>) getBackOrderItems())
            {
                if ((totalType == TOTAL_TYPE_AVAILABLE) && (backOrderItem.isAvailable()))
                    lineCount = lineCount + 1;
                else if ((totalType == TOTAL_TYPE_ON_ORDER) && (backOrderItem.getQuantityOrdered() > 0))
                    lineCount = lineCount + 1;
            }
        }
        else
         lineCount = getBackOrderItems().size();
        return(lineCount);
    }

    /**
     * AVAILABLE and ALL add the held quantity, and ON_ORDER adds the ordered quantity. With lines
     * (quantity 5, available, ordered 2) and (quantity 3, not available, ordered 0), ALL gives 8,
     * AVAILABLE 5 and ON_ORDER 2.
     */
    public int getItemCount(int totalType)
    {
        int itemCount = 0;
        for(BackOrderItem backOrderItem : (List<BackOrderItem>)getBackOrderItems())
        {
            if ((totalType == TOTAL_TYPE_AVAILABLE) && (backOrderItem.isAvailable()))
                itemCount = itemCount + backOrderItem.getQuantity();
            else if ((totalType == TOTAL_TYPE_ON_ORDER) && (backOrderItem.getQuantityOrdered() > 0))
                itemCount = itemCount + backOrderItem.getQuantityOrdered();
            else if(totalType == TOTAL_TYPE_ALL)
                itemCount = itemCount + backOrderItem.getQuantity();
        }
        return (itemCount);
    }

    /**
     * Each picked line adds its nett price for the profile, rounded to two places, times the
     * chosen quantity, rounded again. A nett price of 2.50 with quantity 4 adds 10.00. A picked
     * line with no product throws NullPointerException.
     */
    public double getBand(ProductGroup profile, int totalType)
    {
        double band = 0;
        for(BackOrderItem backOrderItem : (List<BackOrderItem>)getBackOrderItems())
        {
            if((totalType == TOTAL_TYPE_AVAILABLE) && (backOrderItem.isAvailable()))
                band = band + VDrive.round(backOrderItem.getQuantity() * VDrive.round(backOrderItem.getProduct().getNettPrice(profile),2),2);
            else if((totalType == TOTAL_TYPE_ON_ORDER) && (backOrderItem.getQuantityOrdered() > 0))
                band = band + VDrive.round(backOrderItem.getQuantityOrdered() * VDrive.round(backOrderItem.getProduct().getNettPrice(profile),2),2);
            else if(totalType == TOTAL_TYPE_ALL)
                band = band + VDrive.round(backOrderItem.getQuantity() * VDrive.round(backOrderItem.getProduct().getNettPrice(profile),2),2);
        }
        return(VDrive.round(band,2));
    }

    /**
     * A line's saving covers its whole held quantity, so ON_ORDER scales it down to the ordered
     * units: a saving of 6.00 on quantity 4 with 2 ordered adds 3.00. In this double division a
     * quantity of 0 yields infinity or NaN, not an exception.
     */
    public double getSavings(int totalType)
    {
        double savings = 0;
        for(BackOrderItem backOrderItem : (List<BackOrderItem>)getBackOrderItems())
        {
            if((totalType == TOTAL_TYPE_AVAILABLE) && (backOrderItem.isAvailable()))
                savings = savings + VDrive.round(backOrderItem.getSaving(),2);
            else if((totalType == TOTAL_TYPE_ON_ORDER) && (backOrderItem.getQuantityOrdered() > 0))
                savings = savings + VDrive.round((backOrderItem.getSaving() / backOrderItem.getQuantity()) * backOrderItem.getQuantityOrdered(),2);
            else if(totalType == TOTAL_TYPE_ALL)
                savings = savings + VDrive.round(backOrderItem.getSaving(),2);
        }
        return(VDrive.round(savings,2));
    }

    /**
     * Each picked line asks its product for a per-unit figure, passing the line saving and the
     * chosen quantity. It rounds that figure to two places, multiplies by the same quantity and
     * rounds again. Products must be attached first.
     */
    public double getNetCostExSettlement(ProductGroup profile, int totalType)
    {
        double netCostExSettlement = 0;
        for(BackOrderItem backOrderItem : (List<BackOrderItem>)getBackOrderItems())
        {
            if((totalType == TOTAL_TYPE_AVAILABLE) && (backOrderItem.isAvailable()))
                netCostExSettlement = netCostExSettlement + VDrive.round(backOrderItem.getQuantity() * VDrive.round(backOrderItem.getProduct().getProfit(profile, backOrderItem.getSaving(), backOrderItem.getQuantity()),2),2);
            else if((totalType == TOTAL_TYPE_ON_ORDER) && (backOrderItem.getQuantityOrdered() > 0))
                netCostExSettlement = netCostExSettlement + VDrive.round(backOrderItem.getQuantityOrdered() * VDrive.round(backOrderItem.getProduct().getProfit(profile, backOrderItem.getSaving(), backOrderItem.getQuantityOrdered()),2),2);
            else if(totalType == TOTAL_TYPE_ALL)
                netCostExSettlement = netCostExSettlement + VDrive.round(backOrderItem.getQuantity() * VDrive.round(backOrderItem.getProduct().getProfit(profile, backOrderItem.getSaving(), backOrderItem.getQuantity()),2),2);
        }
        return(VDrive.round(netCostExSettlement,2));
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public long getAccountDeliveryPointID() {
        return accountDeliveryPointID;
    }

    public void setAccountDeliveryPointID(long accountDeliveryPointID) {
        this.accountDeliveryPointID = accountDeliveryPointID;
    }

    public GregorianCalendar getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(GregorianCalendar lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Returns the stored list itself, so changes made through it alter every later total.
     */
    public List getBackOrderItems() {
        return backOrderItems;
    }

    public void setBackOrderItems(List backOrderItems) {
        this.backOrderItems = backOrderItems;
    }
}
