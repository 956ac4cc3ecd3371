package uk.co.dorderio.vdrive;

import java.util.List;

/**
 * One product's price in each band, found by band name.
 */
public final class BandPriceSet {

    private final List bandNames;

    private final double[] prices;

    /**
     * prices[i] must be the price in bandNames.get(i); the two are indexed together.
     */
    public BandPriceSet(List bandNames, double[] prices) {
        this.bandNames = bandNames;
        this.prices = prices;
    }

    public final boolean hasBand(String name) {
        return bandNames.indexOf(name) >= 0;
    }

    /**
     * @return the price in the named band, 0 when there is no such band
     */
    public final double getPriceByName(String name) {
        int index = bandNames.indexOf(name);
        // Use hasBand to tell a missing band from a real price of 0.
        return index < 0 ? 0 : prices[index];
    }
}
