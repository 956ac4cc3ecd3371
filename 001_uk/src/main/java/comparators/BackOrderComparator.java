/*
 * Orders back-order items by whichever of 36 columns is selected, using the sort state held in
 * ColumnComparator and the owning tab's product group for the price, markup, margin, VAT and
 * profit columns. Each case compares one item or product value with its wrapper's compareTo, and
 * the result is negated when the direction is descending. A column outside 0 to 35 falls back to
 * product ID order. Columns read from the product leave the pair equal when either item has no
 * product. The constructor starts on column 34, hold time, ascending.
 */
package comparators;

import datamodel.BackOrderItem;

import java.util.Comparator;
import java.util.GregorianCalendar;

import backorder.BackOrdersTab;

import uk.co.dorderio.vdrive.Product;

public final class BackOrderComparator extends ColumnComparator
    implements Comparator {

    /**
     * Supplies the product group that is read at each comparison by the pricing columns, so both
     * items in a pair are priced against the same group.
     */
    private final BackOrdersTab tab;

    public BackOrderComparator(BackOrdersTab tab) {
        // Column 34 is hold time, so a new comparator orders by hold time ascending until
        // setSortColumn is called.
        super(34);
        this.tab = tab;
    }

    /**
     * Casts both arguments to BackOrderItem, so the comparator works only on lists of back-order
     * items, and any other element type throws ClassCastException.
     */
    public final int compare(Object o1, Object o2) {
        BackOrderItem first = (BackOrderItem)o1;
        BackOrderItem second = (BackOrderItem)o2;
        int result = 0;
        // The column and direction come from ColumnComparator, so a setSortColumn call changes the
        // order used by the next sort.
        switch (getSortColumn()) {
        case 0:
            // Product-based columns compare only when both items have a product; otherwise result
            // stays 0 and the pair counts as equal, and later product columns repeat the same
            // guard.
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Integer.valueOf(first.getProduct().getIndex())
                        .compareTo(Integer.valueOf(second.getProduct().getIndex()));
            break;
        // Boolean order puts false before true, so items not marked express pick come first when
        // ascending.
        case 1:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Boolean.valueOf(first.getProduct().isExpressPick())
                        .compareTo(Boolean.valueOf(second.getProduct().isExpressPick()));
            break;
        case 2:
            // Source order, customer reference and back-order reason call compareTo on the first
            // item's value with no null guard, so a null value there throws NullPointerException.
            result = first.getSourceOrder().compareTo(second.getSourceOrder());
            break;
        case 3:
            result = first.getCustomerOrderRef().compareTo(second.getCustomerOrderRef());
            break;
        case 4:
            result = first.getBackOrderReason().compareTo(second.getBackOrderReason());
            break;
        case 5:
            // Product ID is compared as an int, and the same comparison serves as the fallback for
            // unknown columns.
            result = Integer.valueOf(first.getProductID()).compareTo(Integer.valueOf(second.getProductID()));
            break;
        case 6:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getStatus().compareTo(second.getProduct().getStatus());
            break;
        case 7:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getSupplier().compareTo(second.getProduct().getSupplier());
            break;
        case 8:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getRange().compareTo(second.getProduct().getRange());
            break;
        case 9:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getDescription().compareTo(second.getProduct().getDescription());
            break;
        case 10:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getShortDescription().compareTo(second.getProduct().getShortDescription());
            break;
        case 11:
            // False sorts before true, so items that are not transfer orders lead in ascending
            // order.
            result = Boolean.valueOf(first.isTransferOrder()).compareTo(Boolean.valueOf(second.isTransferOrder()));
            break;
        case 12:
            result = Integer.valueOf(first.getQuantity()).compareTo(Integer.valueOf(second.getQuantity()));
            break;
        case 13:
            result = Integer.valueOf(first.getQuantityOrdered()).compareTo(Integer.valueOf(second.getQuantityOrdered()));
            break;
        case 14:
            result = Integer.valueOf(first.getDiscountedQuantity()).compareTo(Integer.valueOf(
                    second.getDiscountedQuantity()));
            break;
        case 15:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Integer.valueOf(first.getProduct().getCaseFactor()).compareTo(Integer.valueOf(second.getProduct()
                        .getCaseFactor()));
            break;
        case 16:
            // Double.compareTo is used for the VAT rate, weight and volume columns, so NaN sorts
            // above every number and -0.0 sorts below 0.0.
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct().getVatRate()).compareTo(Double.valueOf(second.getProduct()
                        .getVatRate()));
            break;
        case 17:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getRrp().compareTo(second.getProduct().getRrp());
            break;
        case 18:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct().getWeight()).compareTo(Double.valueOf(second.getProduct().getWeight()));
            break;
        case 19:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct().getVolume()).compareTo(Double.valueOf(second.getProduct().getVolume()));
            break;
        case 20:
            // Per-unit nett price is the group's nett price divided by the case factor, with the
            // divisor clamped to at least 1; a nett price of 12.0 with case factor 6 gives 2.0,
            // and with case factor 0 it stays 12.0.
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct().getNettPrice(tab.getProductGroup()) / Math.max(first.getProduct().getCaseFactor(), 1))
                        .compareTo(Double.valueOf(second.getProduct().getNettPrice(tab.getProductGroup())
                                / Math.max(second.getProduct().getCaseFactor(), 1)));
            break;
        case 21:
            // Whole nett price for the tab's group, with no case-factor division, unlike column
            // 20.
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct().getNettPrice(tab.getProductGroup()))
                        .compareTo(Double.valueOf(second.getProduct()
                                .getNettPrice(tab.getProductGroup())));
            break;
        case 22:
            // Columns 22 to 25, 27 and 28 pass each item's own saving and quantity along with the
            // group, so two items on the same product can still compare unequal.
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct()
                                  .getNettPriceLessShare(tab.getProductGroup(),
                                                         first.getSaving(),
                                                         first.getQuantity()))
                        .compareTo(Double.valueOf(second.getProduct()
                                                      .getNettPriceLessShare(tab
                                                      .getProductGroup(), second
                                                      .getSaving(), second.getQuantity())));
            break;
        case 23:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct()
                                  .getMarkupAdjusted(tab.getProductGroup(),
                                                     first.getSaving(),
                                                     first.getQuantity()))
                        .compareTo(Double.valueOf(second.getProduct()
                                                      .getMarkupAdjusted(tab
                                                      .getProductGroup(), second
                                                      .getSaving(), second.getQuantity())));
            break;
        case 24:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct()
                                  .getMarginAdjusted(tab.getProductGroup(),
                                                     first.getSaving(),
                                                     first.getQuantity()))
                        .compareTo(Double.valueOf(second.getProduct()
                                                      .getMarginAdjusted(tab.getProductGroup(),
                                                                         second
                                                                         .getSaving(),
                                                                         second
                                                                         .getQuantity())));
            break;
        case 25:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct()
                                  .getVatAmount(tab.getProductGroup(),
                                                first.getSaving(),
                                                first.getQuantity()))
                        .compareTo(Double.valueOf(second.getProduct()
                                                      .getVatAmount(tab.getProductGroup(),
                                                                    second.getSaving(),
                                                                    second.getQuantity())));
            break;
        case 26:
            // Saving is read from the item itself, so this column needs no product guard.
            result = Double.valueOf(first.getSaving()).compareTo(Double.valueOf(second.getSaving()));
            break;
        case 27:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct()
                                  .getProfit(tab.getProductGroup(),
                                             first.getSaving(),
                                             first.getQuantity()))
                        .compareTo(Double.valueOf(second.getProduct()
                                                      .getProfit(tab.getProductGroup(),
                                                                 second.getSaving(),
                                                                 second.getQuantity())));
            break;
        case 28:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = Double.valueOf(first.getProduct()
                                  .getProfitTotal(tab.getProductGroup(),
                                                  first.getSaving(),
                                                  first.getQuantity()))
                        .compareTo(Double.valueOf(second.getProduct()
                                                      .getProfitTotal(tab.getProductGroup(),
                                                                      second.getSaving(),
                                                                      second.getQuantity())));
            break;
        case 29:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getPrice().compareTo(second.getProduct().getPrice());
            break;
        case 30:
            // Markup, margin and POR pass the group's reference and price fraction with a fixed
            // third argument of 1, not the item's quantity, and compare the returned objects with
            // their own compareTo.
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct()
                        .getMarkUpFor(tab.getProductGroup().getReference(), tab.getProductGroup().getPriceFraction(), 1)
                        .compareTo(second.getProduct()
                                           .getMarkUpFor(tab.getProductGroup().getReference(),
                                                         tab.getProductGroup().getPriceFraction(),
                                                         1));
            break;
        case 31:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct()
                        .getMarginFor(tab.getProductGroup().getReference(), tab.getProductGroup().getPriceFraction(), 1)
                        .compareTo(second.getProduct()
                                           .getMarginFor(tab.getProductGroup().getReference(),
                                                         tab.getProductGroup().getPriceFraction(),
                                                         1));
            break;
        case 32:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct()
                        .getPorFor(tab.getProductGroup().getReference(), tab.getProductGroup().getPriceFraction(), 1)
                        .compareTo(second.getProduct()
                                           .getPorFor(tab.getProductGroup().getReference(),
                                                      tab.getProductGroup().getPriceFraction(), 1));
            break;
        case 33:
            if (first.getProduct() != null &&
                second.getProduct() != null)
                result = first.getProduct().getSingleBarcode()
                        .compareTo(second.getProduct().getSingleBarcode());
            break;
        case 34:
            // Hold time is the starting column; the first item's hold time is dereferenced with no
            // null guard.
            result = first.getHoldTime().compareTo(second.getHoldTime());
            break;
        case 35:
        {
            // Items without an availability date count as available now
            GregorianCalendar d1 = first.getAvailable();
            GregorianCalendar d2 = second.getAvailable();
            // A missing date sorts as now, one time for both, so two missing dates are equal.
            final GregorianCalendar now = new GregorianCalendar();
            if (d1 == null) {
                d1 = now;
            }
            if (d2 == null) {
                d2 = now;
            }
            // Past dates sort before now and future dates after, so in ascending order an item
            // available yesterday comes before one with no date, which comes before one available
            // tomorrow.
            result = d1.compareTo(d2);
            break;
        }
        default:
            // Any column outside 0 to 35 orders by product ID.
            result = Integer.valueOf(first.getProductID()).compareTo(Integer.valueOf(second.getProductID()));
            break;
        }
        // Descending order negates the result; a 0, including the one left by a missing product,
        // stays 0.
        if (!isAscending())
            result = -result;
        return result;
    }
}
