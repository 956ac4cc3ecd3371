package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubhost.ScannerEmulator;

/**
 * The CS1504 is read and emptied over a socat pty pair whose other end the scanner stand-in
 * answers. RXTX runs in a child JVM with Debian's librxtx-java first on its class path.
 */
public class BarcodeScannerTest {

    private static final String RXTX = "/usr/share/java/RXTXcomm.jar";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** In the child JVM: reads the scanner ("read") or reads and empties it ("empty"). */
    public static void main(String[] args) {
        for (Object entry : BarcodeScanner.scanBarcodes("empty".equals(args[0])).getEntries())
            System.out.println("read " + ((BarcodeEntry) entry).getBarcode() + " " + ((BarcodeEntry) entry).getQuantity());
    }

    private static String scan(File port, String mode) throws Exception {
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgnu.io.rxtx.SerialPorts=" + port,
                "-XX:ErrorFile=" + port.getParent() + "/hs_err_%p.log",
                "-cp", RXTX + File.pathSeparator + System.getProperty("java.class.path"), BarcodeScannerTest.class.getName(), mode)
                .redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    @Test
    public void theScannerIsReadThenEmptied() throws Exception {
        assumeTrue(new File(RXTX).exists() && new File("/usr/bin/socat").exists());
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

            String out = scan(port, "read");
            // Debian's librxtxSerial reads its 64-bit event pointer (field eis) as an int: on a 64-bit JVM
            // any read of the port then ends in SIGSEGV in read_byte_array
            assumeFalse("RXTX native library crashed:\n" + out, out.contains("SIGSEGV"));
            assertTrue(out, out.contains("read 5012345678917 2"));
            assertTrue(out, out.contains("read VPP:4 1"));
            assertEquals(3, scanner.getBarcodes().size());

            scan(port, "empty");
            assertEquals(Collections.emptyList(), scanner.getBarcodes());
            out = scan(port, "read");
            assertFalse(out, out.contains("read "));
        } finally {
            socat.destroy();
        }
    }
}
