package uk.co.dorderio.vdrive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.update.RollbackManager;
import core.DriveHost;
import files.FileHandler;

/**
 * Band names and each product's band prices, from the tab-separated file data/system/cddata.dat:
 * a header line "Code", band names..., then one line per product code with its price in each band.
 */
public final class BandDataReader extends FileHandler {

    /**
     * Header order of the bands; index i of every price array is the price in bandNames[i].
     */
    private final List bandNames = new ArrayList();

    private final Map prices = new HashMap();

    public BandDataReader(DriveHost host) {
        super(host);
        // In rollback mode the file's path comes from RollbackManager instead of the fixed system
        // path.
        load(VDrive.rollbackMode ? RollbackManager.resolveDataPath("cddata.dat") : "data/system/cddata.dat");
        String line = readLine();
        if (line != null) {
            // The first header field, "Code", is dropped; a header with no tab gives no bands.
            bandNames.addAll(Arrays.asList(line.split("\t")).subList(1, line.split("\t").length));
        }
        while ((line = readLine()) != null) {
            String[] fields = line.split("\t");
            // Sized to the band count: a short line leaves its last bands at 0, and fields past
            // the last band are ignored.
            double[] bandPrices = new double[bandNames.size()];
            for (int i = 1; i < fields.length && i <= bandPrices.length; i++) {
                bandPrices[i - 1] = Double.parseDouble(fields[i]);
            }
            // A code or price that is not a number throws NumberFormatException out of the
            // constructor; a repeated code replaces the earlier line.
            prices.put(Integer.valueOf(fields[0]), bandPrices);
        }
    }

    public final List getBandNames() {
        return bandNames;
    }

    public final String getBandName(int index) {
        return (String) bandNames.get(index);
    }

    public final String getFirstBandName() {
        return getBandName(0);
    }

    public final int indexOfBand(String name) {
        return bandNames.indexOf(name);
    }

    /**
     * @return the product's band prices; a product without a line has 0 in every band
     */
    public final BandPriceSet getBand(int productCode) {
        double[] bandPrices = (double[]) prices.get(Integer.valueOf(productCode));
        // Every set shares this reader's band list, so prices line up with the same names.
        return new BandPriceSet(bandNames, bandPrices == null ? new double[bandNames.size()] : bandPrices);
    }
}
