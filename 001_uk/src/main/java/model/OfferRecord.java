package model;

/**
 * One record of offer.dat: the offer's id, kind and the range of its entries in offer_product.dat.
 */
public final class OfferRecord {

    private final int offerId;
    private final int type;
    private final int priceKind;
    private final int poNumber;
    private final int flags;
    private final int codeStart;
    private final int codeEnd;

    /**
     * Every field is final, so a record never changes after it is built.
     */
    public OfferRecord(int offerId, int type, int priceKind, int poNumber, int flags, int codeStart, int codeEnd) {
        this.offerId = offerId;
        this.type = type;
        this.priceKind = priceKind;
        this.poNumber = poNumber;
        this.flags = flags;
        this.codeStart = codeStart;
        this.codeEnd = codeEnd;
    }

    public final int getOfferId() {
        return offerId;
    }
}
