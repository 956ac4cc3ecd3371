/*
 * Tests FileTransfer against the local FTP server that UpdateServers starts once for the whole
 * class. A served file is copied to a temp file and checked against its length and CRC32, and a
 * wrong checksum is retried until the copy fails. A local path is copied and then checked with a
 * wrong size, and a text file is uploaded into the server's upload folder. All tests share the
 * served folder and FileTransfer's static retry counter.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Downloading one file over FTP and uploading a text file, against the local FTP server. */
public class FileTransferTest {

    /**
     * Shared by every test; UpdateServers' constructor points UpdateTask.FTP_BASE_URL at this
     * server, so a file put at a path is fetched at FTP_BASE_URL plus that path.
     */
    private static UpdateServers servers;

    @BeforeClass
    public static void start() throws Exception {
        servers = new UpdateServers();
        // Registers a progress window once, before any transfer in the class runs.
        ProgressTracker.setWindow(new UpdateProgressDialog(null, UpdateType.data));
    }

    @AfterClass
    public static void stop() {
        // Sessions are closed before the server processes are destroyed, so no session is left
        // talking to a stopped server.
        FileTransfer.closeSessions();
        servers.close();
    }

    /**
     * Gives the CRC32 of the whole array, in the form FileTransfer's constructor takes; the 26
     * bytes of the products text yield the checksum the download is checked against.
     */
    private static long crcOf(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    @Test
    public void downloadsChecksAndDatesAFile() throws Exception {
        byte[] text = "products of the new period".getBytes(StandardCharsets.UTF_8);
        servers.put("data/system/products.dat", new String(text, StandardCharsets.UTF_8));
        File local = File.createTempFile("vpp", ".dat");
        // 170000 times 10800000 is 1,836,000,000,000 ms, which must come back as the local file's
        // last-modified time; it is a whole number of seconds, so a file system that stores
        // seconds keeps it exactly.
        long bucket = 170000L;
        assertTrue(new FileTransfer(text.length, "products.dat", crcOf(text), bucket * 10800000L)
                .copyFile(UpdateTask.FTP_BASE_URL + "data/system/products.dat", local.getPath()));
        assertEquals("products of the new period", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertEquals(bucket * 10800000L, local.lastModified());
    }

    @Test
    public void aWrongChecksumFailsAfterRetries() throws Exception {
        servers.put("data/system/offer.dat", "offers");
        File local = File.createTempFile("vpp", ".dat");
        int retries = FileTransfer.getRetries();
        try {
            // The length 6 matches "offers", so only the checksum 12345 can fail.
            new FileTransfer(6, null, 12345L, 0).copyFile(UpdateTask.FTP_BASE_URL + "data/system/offer.dat", local.getPath());
            fail("a CRC mismatch must not pass");
        } catch (Exception e) {
            // both ways (URL stream, then FtpSession) fetched the file and found the mismatch
            assertTrue(e.getMessage().startsWith("Crc Error"));
        }
        // The counter is static and shared by all tests, so the check uses the rise from the saved
        // value: this one failed copy adds 6.
        assertEquals(retries + 6, FileTransfer.getRetries());
    }

    @Test
    public void localCopiesRetryFromTheStart() throws Exception {
        File source = File.createTempFile("vpp", ".dat"), target = File.createTempFile("vpp", ".dat");
        Files.write(source.toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        // Size 5 and the CRC of "12345" both match the source, so this copy passes.
        assertTrue(new FileTransfer(5, null, crcOf("12345".getBytes(StandardCharsets.UTF_8)), 0).copyFile(source.getPath(), target.getPath()));
        try {
            // This copy asks for 9 bytes and passes no checksum, so only the size check can fail.
            new FileTransfer(9, null, null, 0).copyFile(source.getPath(), target.getPath());
            fail("a size mismatch must not pass");
        } catch (Exception e) {
            // every retry reads the file again and finds the same size, not a closed stream
            assertEquals("Size Error", e.getMessage());
        }
    }

    @Test
    public void uploadsTheActivationLog() throws Exception {
        // The file should land in the servers' upload folder, where the test reads it back and
        // compares the text.
        assertTrue(FileTransfer.upload("AcSuccess.VD1.2026-01-01.120000000.txt", "CODE\nok"));
        File uploaded = new File(servers.upload, "AcSuccess.VD1.2026-01-01.120000000.txt");
        assertEquals("CODE\nok", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
    }
}
