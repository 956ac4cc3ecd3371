package comparators;

import datamodel.BackOrderItem;

import java.util.Comparator;
import java.util.GregorianCalendar;

import backorder.PricingSettings;

import uk.co.dorderio.vdrive.Product;

public final class BackOrderComparator extends ColumnComparator
    implements Comparator {

    private final PricingSettings settings;

    /**
     * Starts sorted ascending on column 34.
     */
    public BackOrderComparator(PricingSettings pricingsettings) {
        super(34);
        settings = pricingsettings;
    }

    /**
     * Items missing a product compare equal on any product-based column, leaving them in place
     * relative to each other.
     */
    public final int compare(Object obj, Object obj1) {
        BackOrderItem backorderitem = (BackOrderItem)obj;
        BackOrderItem backorderitem1 = (BackOrderItem)obj1;
        int i = 0;
        switch (getSortColumn()) {
        case 0:
            // Product-based columns compare only when both items have a product; otherwise the
            // result stays 0.
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Integer.valueOf(backorderitem.getProduct().getIndex())
                        .compareTo(Integer.valueOf(backorderitem1.getProduct().getIndex()));
            break;
        case 1:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Boolean.valueOf(backorderitem.getProduct().isExpressPick())
                        .compareTo(Boolean.valueOf(backorderitem1.getProduct().isExpressPick()));
            break;
        case 2:
            // Non-product columns call compareTo on the item values directly, so a null source
            // order here throws.
            i = backorderitem.getSourceOrder().compareTo(backorderitem1.getSourceOrder());
            break;
        case 3:
            i = backorderitem.getCustomerOrderRef().compareTo(backorderitem1.getCustomerOrderRef());
            break;
        case 4:
            i = backorderitem.getBackOrderReason().compareTo(backorderitem1.getBackOrderReason());
            break;
        case 5:
            i = Integer.valueOf(backorderitem.getProductID()).compareTo(Integer.valueOf(backorderitem1.getProductID()));
            break;
        case 6:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getStatus().compareTo(backorderitem1.getProduct().getStatus());
            break;
        case 7:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getSupplier().compareTo(backorderitem1.getProduct().getSupplier());
            break;
        case 8:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getRange().compareTo(backorderitem1.getProduct().getRange());
            break;
        case 9:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getDescription().compareTo(backorderitem1.getProduct().getDescription());
            break;
        case 10:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getShortDescription().compareTo(backorderitem1.getProduct().getShortDescription());
            break;
        case 11:
            i = Boolean.valueOf(backorderitem.isTransferOrder()).compareTo(Boolean.valueOf(backorderitem1.isTransferOrder()));
            break;
        case 12:
            i = Integer.valueOf(backorderitem.getQuantity()).compareTo(Integer.valueOf(backorderitem1.getQuantity()));
            break;
        case 13:
            i = Integer.valueOf(backorderitem.getQuantityOrdered()).compareTo(Integer.valueOf(backorderitem1.getQuantityOrdered()));
            break;
        case 14:
            i = Integer.valueOf(backorderitem.getDiscountedQuantity()).compareTo(Integer.valueOf(
                    backorderitem1.getDiscountedQuantity()));
            break;
        case 15:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Integer.valueOf(backorderitem.getProduct().getCaseFactor()).compareTo(Integer.valueOf(backorderitem1.getProduct()
                        .getCaseFactor()));
            break;
        case 16:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct().getVatRate()).compareTo(Double.valueOf(backorderitem1.getProduct()
                        .getVatRate()));
            break;
        case 17:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getRrp().compareTo(backorderitem1.getProduct().getRrp());
            break;
        case 18:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct().getWeight()).compareTo(Double.valueOf(backorderitem1.getProduct().getWeight()));
            break;
        case 19:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct().getVolume()).compareTo(Double.valueOf(backorderitem1.getProduct().getVolume()));
            break;
        case 20:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct().getNettPrice(settings.getProductGroup()) / Math.max(backorderitem.getProduct().getCaseFactor(), 1))
                        .compareTo(Double.valueOf(backorderitem1.getProduct().getNettPrice(settings.getProductGroup())
                                / Math.max(backorderitem1.getProduct().getCaseFactor(), 1)));
            break;
        case 21:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct().getNettPrice(settings.getProductGroup()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                .getNettPrice(settings.getProductGroup())));
            break;
        case 22:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct()
                                  .getNettPriceLessShare(settings.getProductGroup(),
                                                         backorderitem.getSaving(),
                                                         backorderitem.getQuantity()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                                      .getNettPriceLessShare(settings
                                                      .getProductGroup(), backorderitem1
                                                      .getSaving(), backorderitem1.getQuantity())));
            break;
        case 23:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct()
                                  .getMarkupAdjusted(settings.getProductGroup(),
                                                     backorderitem.getSaving(),
                                                     backorderitem.getQuantity()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                                      .getMarkupAdjusted(settings
                                                      .getProductGroup(), backorderitem1
                                                      .getSaving(), backorderitem1.getQuantity())));
            break;
        case 24:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct()
                                  .getMarginAdjusted(settings.getProductGroup(),
                                                     backorderitem.getSaving(),
                                                     backorderitem.getQuantity()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                                      .getMarginAdjusted(settings.getProductGroup(),
                                                                         backorderitem1
                                                                         .getSaving(),
                                                                         backorderitem1
                                                                         .getQuantity())));
            break;
        case 25:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct()
                                  .getVatAmount(settings.getProductGroup(),
                                                backorderitem.getSaving(),
                                                backorderitem.getQuantity()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                                      .getVatAmount(settings.getProductGroup(),
                                                                    backorderitem1.getSaving(),
                                                                    backorderitem1.getQuantity())));
            break;
        case 26:
            i = Double.valueOf(backorderitem.getSaving()).compareTo(Double.valueOf(backorderitem1.getSaving()));
            break;
        case 27:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct()
                                  .getProfit(settings.getProductGroup(),
                                             backorderitem.getSaving(),
                                             backorderitem.getQuantity()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                                      .getProfit(settings.getProductGroup(),
                                                                 backorderitem1.getSaving(),
                                                                 backorderitem1.getQuantity())));
            break;
        case 28:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = Double.valueOf(backorderitem.getProduct()
                                  .getProfitTotal(settings.getProductGroup(),
                                                  backorderitem.getSaving(),
                                                  backorderitem.getQuantity()))
                        .compareTo(Double.valueOf(backorderitem1.getProduct()
                                                      .getProfitTotal(settings.getProductGroup(),
                                                                      backorderitem1.getSaving(),
                                                                      backorderitem1.getQuantity())));
            break;
        case 29:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getPrice().compareTo(backorderitem1.getProduct().getPrice());
            break;
        case 30:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct()
                        .getMarkUpFor(settings.getProductGroup().getReference(), settings.getProductGroup().getPriceFraction(), 1)
                        .compareTo(backorderitem1.getProduct()
                                           .getMarkUpFor(settings.getProductGroup().getReference(),
                                                         settings.getProductGroup().getPriceFraction(),
                                                         1));
            break;
        case 31:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct()
                        .getMarginFor(settings.getProductGroup().getReference(), settings.getProductGroup().getPriceFraction(), 1)
                        .compareTo(backorderitem1.getProduct()
                                           .getMarginFor(settings.getProductGroup().getReference(),
                                                         settings.getProductGroup().getPriceFraction(),
                                                         1));
            break;
        case 32:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct()
                        .getPorFor(settings.getProductGroup().getReference(), settings.getProductGroup().getPriceFraction(), 1)
                        .compareTo(backorderitem1.getProduct()
                                           .getPorFor(settings.getProductGroup().getReference(),
                                                      settings.getProductGroup().getPriceFraction(), 1));
            break;
        case 33:
            if (backorderitem.getProduct() != null &&
                backorderitem1.getProduct() != null)
                i = backorderitem.getProduct().getSingleBarcode()
                        .compareTo(backorderitem1.getProduct().getSingleBarcode());
            break;
        case 34:
            // Column 34 is also the column passed to the superclass constructor, so it is the
            // initial sort.
            i = backorderitem.getHoldTime().compareTo(backorderitem1.getHoldTime());
            break;
        case 35:
        {
            // Items without an availability date count as available now
            GregorianCalendar d1 = backorderitem.getAvailable();
            GregorianCalendar d2 = backorderitem1.getAvailable();
            // A missing date sorts as now, one time for both, so two missing dates are equal.
            final GregorianCalendar now = new GregorianCalendar();
            if (d1 == null) {
                d1 = now;
            }
            if (d2 == null) {
                d2 = now;
            }
            i = d1.compareTo(d2);
            break;
        }
        // Unknown columns fall back to product ID order.
        default:
            i = Integer.valueOf(backorderitem.getProductID()).compareTo(Integer.valueOf(backorderitem1.getProductID()));
            break;
        }
        // Reversal applies after the column choice, so every column, including the default,
        // respects the direction.
        if (!isAscending())
            i = -i;
        return i;
    }
}
