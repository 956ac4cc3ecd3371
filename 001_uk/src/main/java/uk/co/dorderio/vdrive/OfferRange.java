package uk.co.dorderio.vdrive;

/**
 * Inclusive index range start..end into another data file, with an optional offer id and flag.
 */
public final class OfferRange
{
    private int start;
    private int end;
    private long offerId;
    private boolean available;

    /**
     * With this constructor available stays false and offerId stays 0.
     */
    public OfferRange(int start, int end) 
    {
        this.start = start;
        this.end = end;
    }
    
    public OfferRange(int start, int end, boolean available, long offerId) 
    {
        this.start = start;
        this.end = end;
        this.available = available;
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

    public final boolean isAvailable() 
    {
        return available;
    }
}
