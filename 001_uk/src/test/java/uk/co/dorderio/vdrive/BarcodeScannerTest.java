/*
 * Starts socat to join two pseudo-terminals, and runs ScannerEmulator on one end on a daemon
 * thread. gnu.io.rxtx.SerialPorts names the other end, which BarcodeScanner reads. It reads 303
 * held barcodes and checks that a repeat becomes one entry with a count. A read with true must
 * then empty the emulator, and a further read must give no entries. The test is skipped where
 * socat is not installed.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
        // raw and echo=0 pass bytes unchanged, ignoreeof keeps each end open, and link gives the
        // two ptys the fixed names the test waits for.
        Process socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,ignoreeof,link=" + device,
                "pty,raw,echo=0,ignoreeof,link=" + port).start();
        try {
            // Waits up to 50 × 100 ms for socat to create both links.
            for (int i = 0; i < 50 && !(device.exists() && port.exists()); i++) Thread.sleep(100);
            // Three entries, two of them the same barcode, plus the 300 below make 303 held and
            // 302 distinct.
            List<String> held = new ArrayList<String>(Arrays.asList("5012345678917", "VPP:4", "5012345678917"));
            // 300 more make the upload's reply longer than 4096 bytes
            for (int i = 0; i < 300; i++) held.add(String.valueOf(5000000000000L + i));
            ScannerEmulator scanner = new ScannerEmulator(device.getPath(), held);
            Thread thread = new Thread(scanner);
            thread.setDaemon(true);
            thread.start();
            // Set after the emulator starts and before the first read, so the pty is among the
            // ports the serial library offers.
            System.setProperty("gnu.io.rxtx.SerialPorts", port.getPath());

            BarcodeResults results = BarcodeScanner.scanBarcodes(false);
            // 303 scans give 302 entries: the repeated 5012345678917 becomes one entry with
            // quantity 2, and it comes first.
            assertEquals(302, results.getEntries().size());
            BarcodeEntry first = (BarcodeEntry) results.getEntries().get(0);
            assertEquals("5012345678917", first.getBarcode());
            assertEquals(2, first.getQuantity());
            // A read with false leaves all 303 barcodes held; the read with true below empties
            // them.
            assertEquals(303, scanner.getBarcodes().size());

            BarcodeScanner.scanBarcodes(true);
            assertEquals(Collections.emptyList(), scanner.getBarcodes());
            assertTrue(BarcodeScanner.scanBarcodes(false).getEntries().isEmpty());
        } finally {
            // destroy ends socat, and its ptys with it, even when a check fails.
            socat.destroy();
        }
    }
}
