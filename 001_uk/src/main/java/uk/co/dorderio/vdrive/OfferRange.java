/*
 * An immutable inclusive start and end pair. OfferReader uses it for a supplier's offer ids and
 * for an offer's product record indexes, and also records the supplier-offer flag and the offer
 * id.
 */
package uk.co.dorderio.vdrive;

public final class OfferRange
{
    /**
     * Both bounds are inclusive. For example, start 3 and end 5 cover 3, 4 and 5.
     */
    private int start;
    private int end;
    private long offerId;
    private boolean supplierOffer;

    /**
     * With this constructor supplierOffer stays false and offerId stays 0.
     */
    public OfferRange(int start, int end) 
    {
        this.start = start;
        this.end = end;
    }
    
    public OfferRange(int start, int end, boolean supplierOffer, long offerId) 
    {
        this.start = start;
        this.end = end;
        this.supplierOffer = supplierOffer;
        this.offerId = offerId;
    }

    public final int getStart() 
    {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final long getOfferId() 
    {
        return offerId;
    }

    public final boolean isSupplierOffer() 
    {
        return supplierOffer;
    }
}
