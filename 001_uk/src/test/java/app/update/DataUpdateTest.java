/*
 * Checks the data update end to end: the served listing is fetched, staged into the ops log and
 * given a closing version line, and the live files stay untouched. It also runs FolderComparer
 * directly in DIRECT mode, in CONSOLE mode and with an old side that is missing, and shows that a
 * failed file update keeps the old copy. The servers and home are shared: they are set up once
 * before the class, and the servers are closed after the transfer sessions once the class is done.
 * Each comparer test first sets an UpdateProgressDialog as the ProgressTracker window.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubhost.UpdateListing;

/**
 * One data update staged into the ops log from the served listing, and its direct and dry-run
 * modes. UpdateStartTest has the ops log applied by the updater application.
 */
public class DataUpdateTest {

    /**
     * Static because they are started once in start and closed in stop, after FileTransfer has
     * closed its sessions.
     */
    private static UpdateServers servers;
    private static File home;

    @BeforeClass
    public static void start() throws Exception {
        home = UpdateServers.home();
        servers = new UpdateServers();
    }

    @AfterClass
    public static void stop() {
        FileTransfer.closeSessions();
        servers.close();
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(1500000000000L);
        return file;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void stagesTheDataUpdateIntoTheOpsLog() throws Exception {
        // Backslashes become slashes, so the expected paths match the ops log lines on any
        // platform.
        String data = new File(home, "data").getPath().replace('\\', '/');
        write(new File(data, "system/products.dat"), "old products");
        write(new File(data, "system/user.vit"), "local users");
        write(new File(data, "system/keep.dat"), "only here");
        write(new File(data, "products/old.jpg"), "old");
        write(new File(data, "products/old/x.jpg"), "old");
        write(new File(data, "user/notes.txt"), "mine");
        // The server side holds a changed products.dat and user.vit, a file in a new products
        // folder, and a video.
        servers.put("data/system/products.dat", "new products!!");
        servers.put("data/system/user.vit", "server users");
        servers.put("data/products/new/a.jpg", "jpg");
        servers.put("data/products/videos/v.mp4", "mp4");
        UpdateListing.write(new File(servers.served, "data"), new File(servers.served, "data.json"), "2026-01-01 00:00:00", null);

        // whenDone is static, so it is cleared before this task starts.
        UpdateTask.whenDone = null;
        UpdateTask task = new UpdateProgressDialog(null, UpdateType.data).startUpdate();
        // Waits at most 30000 ms for the update thread before reading its result.
        task.join(30000);
        UpdateResult result = task.getResult();

        assertTrue(result.toString(), result.done);
        List<String> ops = Files.readAllLines(new File(UpdateResult.getLogPath()).toPath());
        // The log has three counted operations and four lines; the fourth line is the closing
        // version line.
        assertEquals(ops.toString(), 3, result.getSuccessCount());
        assertEquals(4, ops.size());
        // The expected order is: make the new folder, then mv the new file, then mvd the replaced
        // file, then the version line.
        assertEquals("md\t" + data + "/products/new", ops.get(0));
        // An mv or mvd line is op, staged file and destination, split by tabs; the staged file
        // already holds the served content.
        String[] mv = ops.get(1).split("\t");
        assertEquals("mv", mv[0]);
        assertEquals(data + "/products/new/a.jpg", mv[2]);
        assertEquals("jpg", read(mv[1]));
        String[] mvd = ops.get(2).split("\t");
        assertEquals("mvd", mvd[0]);
        assertEquals(data + "/system/products.dat", mvd[2]);
        assertEquals("new products!!", read(mvd[1]));
        // the closing line carries the listing's version; user.vit, leftovers, user/ and videos are left alone
        assertEquals("dataVer\t2026-01-01 00:00:00", ops.get(3));
        // The run must report at least one error and still count as done.
        assertTrue(UpdateErrorReporter.getErrors().size() > 0);
        // Staging changes no live file; the new products.dat waits in the ops log.
        assertEquals("old products", read(data + "/system/products.dat"));
    }

    @Test
    public void dataAndMediaUpdatesCloseWithTheirVersionLine() {
        // Both data and data_media close with dataVer; only media closes with mediaVer.
        assertEquals(LogOp.dataVer, LogOp.fromKind(UpdateType.data));
        assertEquals(LogOp.dataVer, LogOp.fromKind(UpdateType.data_media));
        assertEquals(LogOp.mediaVer, LogOp.fromKind(UpdateType.media));
    }

    @Test
    public void directModeAppliesChangesInPlace() throws Exception {
        File root = Files.createTempDirectory("media").toFile();
        File old = new File(root, "old/products"), fresh = new File(root, "new/products");
        write(new File(old, "a.jpg"), "a1");
        write(new File(old, "gone.txt"), "x");
        write(new File(old, "gone/b.gif"), "b");
        write(new File(fresh, "a.jpg"), "a2 longer");
        write(new File(fresh, "c/c.txt"), "c");
        ProgressTracker.setWindow(new UpdateProgressDialog(null, UpdateType.media));

        // DIRECT applies the changes in place in the old folder; the last argument is false for
        // this media run.
        UpdateResult result = new FolderComparer().compareFolders(old.getPath(), fresh.getPath(), Mode.DIRECT, UpdateType.media, false);

        assertTrue(result.toString(), result.done);
        assertEquals("a2 longer", read(old + "/a.jpg"));
        assertEquals("c", read(old + "/c/c.txt"));
        // A new file gets the written time rounded down to a multiple of 10800000 ms:
        // 1500000000000 / 10800000 = 138888, and 138888 × 10800000 = 1499990400000.
        assertEquals(1500000000000L / 10800000L * 10800000L, new File(old, "c/c.txt").lastModified());
        // Files and folders that are missing from the new side are deleted from the old side.
        assertFalse(new File(old, "gone.txt").exists());
        assertFalse(new File(old, "gone").exists());
    }

    @Test
    public void dataModesFollowTheTopLevelFolderAndVideosTheirSubtree() throws Exception {
        File root = Files.createTempDirectory("modes").toFile();
        File old = new File(root, "old/data"), fresh = new File(root, "new/data");
        // Both sides share a layout: the files differ in content, except the video, which is the
        // same on both.
        for (File side : new File[] { old, fresh }) {
            boolean isNew = side == fresh;
            write(new File(side, "system/s.dat"), isNew ? "s2 longer" : "s1");
            write(new File(side, "user/u.txt"), isNew ? "server copy" : "mine");
            write(new File(side, "web/page.html"), isNew ? "new page" : "old");
            write(new File(side, "products/user/x.jpg"), isNew ? "new picture" : "old");
            write(new File(side, "products/videos/sub/a.mp4"), "a");
        }
        // b.mp4 exists only on the new side, so only the videos rule keeps it from being fetched.
        write(new File(fresh, "products/videos/sub/b.mp4"), "b");
        ProgressTracker.setWindow(new UpdateProgressDialog(null, UpdateType.data));

        // Same DIRECT mode, but for a data update and with the last argument true.
        UpdateResult result = new FolderComparer().compareFolders(old.getPath(), fresh.getPath(), Mode.DIRECT, UpdateType.data, true);

        assertTrue(result.toString(), result.done);
        assertEquals("s2 longer", read(old + "/system/s.dat"));
        // only the top-level user folder is left alone, not the folders after it nor a nested user folder
        assertEquals("mine", read(old + "/user/u.txt"));
        assertEquals("new page", read(old + "/web/page.html"));
        assertEquals("new picture", read(old + "/products/user/x.jpg"));
        // new files anywhere under videos are not fetched
        assertFalse(new File(old, "products/videos/sub/b.mp4").exists());
    }

    @Test
    public void aMissingOldListingGivesAnAbortedResult() throws Exception {
        File root = Files.createTempDirectory("missing").toFile();
        write(new File(root, "new/a.jpg"), "a");
        ProgressTracker.setWindow(new UpdateProgressDialog(null, UpdateType.media));

        // The old side is a listing path that does not exist, so nothing can be compared.
        UpdateResult result = new FolderComparer().compareFolders(root + "/old.json", root + "/new", Mode.DIRECT, UpdateType.media, false);

        assertTrue(result.toString(), result.aborted);
        // The abort copies nothing into the folder.
        assertFalse(new File(root, "a.jpg").exists());
    }

    @Test
    public void aFailedUpdateOfAFileKeepsTheOldCopy() throws Exception {
        File root = Files.createTempDirectory("keep").toFile();
        File old = write(new File(root, "old.dat"), "old"), fresh = write(new File(root, "fresh.dat"), "fresh");
        try {
            // The call must throw with a message starting "Crc Error" for this fresh file and this
            // 12345L value.
            new OperationTask(Operation.UPDATE_FILE, fresh.getPath(), old.getPath(), "old.dat", 5, 0, 12345L).call();
            fail("a CRC mismatch must not pass");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Crc Error"));
        }
        assertEquals("old", read(old.getPath()));
        // No leftover old.dat.new may stay beside the kept file.
        assertFalse(new File(root, "old.dat.new").exists());
    }

    @Test
    public void consoleModeOnlyPrints() throws Exception {
        File root = Files.createTempDirectory("dry").toFile();
        write(new File(root, "old/products/a.jpg"), "a");
        write(new File(root, "new/products/b.jpg"), "b");
        ProgressTracker.setWindow(new UpdateProgressDialog(null, UpdateType.media));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out, and the finally block puts back the original stream even if the
        // comparer throws.
        System.setOut(new PrintStream(printed, true));
        try {
            new FolderComparer().compareFolders(root + "/old/products", root + "/new/products", Mode.CONSOLE, UpdateType.media, false);
        } finally {
            System.setOut(out);
        }
        // CONSOLE mode prints the change for b.jpg and leaves both folders as they were.
        assertTrue(printed.toString(), printed.toString().contains("b.jpg"));
        assertTrue(new File(root, "old/products/a.jpg").exists());
        assertFalse(new File(root, "old/products/b.jpg").exists());
    }
}
