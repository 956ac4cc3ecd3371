package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Test;

/**
 * The barcode index of the sample system.vit: product code to record, and the records sharing a
 * barcode.
 */
public class BarcodeIndexLoaderTest {

    @Test
    public void loadsCodesAndSharedBarcodeGroupsFromTheVit() {
        System.setProperty("vdrive.home", new File("install").getAbsolutePath() + File.separator);
        BarcodeIndexLoader loader = new BarcodeIndexLoader(new VDrive());
        // Indexed by product code: there is no code 0, so it holds -1, and code n maps to record
        // n-1.
        assertArrayEquals(new int[] {-1, 0, 1, 2, 3, 4}, loader.loadIndices("data/system/system.vit", "barcodes.dat"));
        // Records 3 and 4 share one barcode. Every other barcode has a group of one.
        assertArrayEquals(new int[][] {{0}, {1}, {2}, {3, 4}}, loader.getGroups());
    }
}
