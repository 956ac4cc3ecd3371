/*
 * An immutable product entry of an offer, read from a 20-byte product record. Its label is derived
 * from the offer type, the supplier-offer flag, the kind and the discount.
 */
package uk.co.dorderio.vdrive;

public final class OfferProduct 
{
    // Public
    public OfferProduct(int type, int productId, int kind, 
        double discount, boolean isSupplierOffer) 
    {
        this.type = type;
        this.productId = productId;
        this.kind = kind;
        this.discount = discount;
        this.promotional = isSupplierOffer;
    }

    public final int getType() 
    {
        return type;
    }

    public final int getProductId() 
    {
        return productId;
    }

    public final int getKind() 
    {
        return kind;
    }

    public final double getDiscount() 
    {
        return discount;
    }

    public final String getLabel() 
    {
        // Types 1 and 2 map straight to "BUY" and "GET", and any type other than 0 to 2 maps to
        // "OFFER". Type 0 gives "MULTI" when it is not a supplier offer. Otherwise it branches on
        // discount and kind. For example, a discount of 0 with kind 0 gives "PMP", and with any
        // other kind gives "EX.FILL". A nonzero discount with kind 0 gives "SAVE". With another
        // kind, a discount of 25 gives "X-TRA" and a discount of 10 gives "REDUCT".
        switch (type)
        {
            case 0:
            {
                if (promotional)
                {
                    if(discount == 0)
                    {
                    	if (kind == 0)
                        {
                            return "PMP";
                        }
                        	return "EX.FILL";
                    }
                    else
                    {
                    	if (kind == 0)
                        {
                            return "SAVE";
                        }
                        else if (discount >= 20)
                        {
                        	return "X-TRA";
                        }
                        else
                        {
                        	return "REDUCT";
                        }
                    }
                }
                else
                {
                    return "MULTI";
                }
            }
            case 1:
            {
                return "BUY";
            }
            case 2:
            {
                return "GET";
            }
            default:
            {
                return "OFFER";
            }
        }
    }

    // Private
    private int type;
    private int productId;
    private int kind;
    private double discount;
    /**
     * Holds the isSupplierOffer value passed to the constructor.
     */
    private boolean promotional;
}
