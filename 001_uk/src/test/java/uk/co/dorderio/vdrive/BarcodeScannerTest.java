package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubhost.ScannerEmulator;

/**
 * The CS1504 is read and emptied over a socat pty pair whose other end the scanner stand-in
 * answers; nrjavaserial opens the pty named by gnu.io.rxtx.SerialPorts.
 */
public class BarcodeScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theScannerIsReadThenEmptied() throws Exception {
        assumeTrue(new File("/usr/bin/socat").exists());
        File device = new File(folder.getRoot(), "scanner");
        File port = new File(folder.getRoot(), "port");
        Process socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,ignoreeof,link=" + device,
                "pty,raw,echo=0,ignoreeof,link=" + port).start();
        try {
            for (int i = 0; i < 50 && !(device.exists() && port.exists()); i++) Thread.sleep(100);
            ScannerEmulator scanner = new ScannerEmulator(device.getPath(), Arrays.asList("5012345678917", "VPP:4", "5012345678917"));
            Thread thread = new Thread(scanner);
            thread.setDaemon(true);
            thread.start();
            System.setProperty("gnu.io.rxtx.SerialPorts", port.getPath());

            BarcodeResults results = BarcodeScanner.scanBarcodes(false);
            assertEquals(2, results.getEntries().size());
            BarcodeEntry first = (BarcodeEntry) results.getEntries().get(0);
            assertEquals("5012345678917", first.getBarcode());
            assertEquals(2, first.getQuantity());
            assertEquals(3, scanner.getBarcodes().size());

            BarcodeScanner.scanBarcodes(true);
            assertEquals(Collections.emptyList(), scanner.getBarcodes());
            assertTrue(BarcodeScanner.scanBarcodes(false).getEntries().isEmpty());
        } finally {
            socat.destroy();
        }
    }
}
