/*
 * Tests UpdateManager's start-up steps, VersionManager's version check and RollbackManager, using
 * one shared temp install folder and the local update servers. Private UpdateManager methods are
 * reached by reflection through call. Each test writes its own ops file or served version.json
 * before it drives a step. State lives in the install folder, in registry values read through
 * CodeDecoder, and in static fields on VDrive and UpdateTask; two tests restore what they change
 * in finally blocks.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cdview.store.AppContext;
import cdview.store.CodeDecoder;
import uk.co.dorderio.vdrive.VDrive;

/**
 * Leftover ops finished at start (versions stored only with 0 failures), the version check
 * over HTTP and the rollback backup, toggle and restore. Updates are never offered on Linux,
 * so the start-up steps behind canUpdate are driven directly.
 */
public class UpdateManagerTest {

    /**
     * Started once for the class; its constructor points UpdateTask's URLs at the local servers,
     * and the version check reads version.json from there.
     */
    private static UpdateServers servers;
    private static File home;

    @BeforeClass
    public static void start() throws Exception {
        // home() sets vdrive.home the first time it runs, so it comes before the servers and
        // before any install path is read; later calls in the same JVM reuse that folder.
        home = UpdateServers.home();
        servers = new UpdateServers();
    }

    @AfterClass
    public static void stop() {
        servers.close();
    }

    /**
     * Creates missing parent folders first, so a nested path such as data/system/images/logo2.gif
     * can be written in one call.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * A null type selects the no-argument overload, and any other type selects the overload taking
     * it; call("checkOpsFile", File.class, ops) therefore invokes checkOpsFile(ops) and returns
     * its boxed result.
     */
    private static Object call(String name, Class<?> type, Object arg) throws Exception {
        Method method = type == null ? UpdateManager.class.getDeclaredMethod(name) : UpdateManager.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        return type == null ? method.invoke(null) : method.invoke(null, arg);
    }

    @Test
    public void leftoverOpsStoreTheirVersionsAndAreCleared() throws Exception {
        // Tab-separated lines: the first is an op on the existing home folder, and the second is a
        // version line that must reach the registry.
        File ops = write(File.createTempFile("vpp", ".csv"), "md\t" + home + "\nmediaVer\t2026-02-01 00:00:00\n");
        UpdateManager.setOpsFile(ops.getPath());

        call("launchPendingUpdater", null, null);

        // With no failed op, the version is stored at the registry root, the ops file is deleted,
        // and the opsFile entry under the system folder's hash is removed.
        assertEquals("2026-02-01 00:00:00", CodeDecoder.getValue(RegistryRoot.getRoot(), "mediaVer"));
        assertFalse(ops.exists());
        assertNull(CodeDecoder.getValue(UpdateManager.getSystemDirHash(), "opsFile"));
    }

    @Test
    public void aFailedOpKeepsTheVersionsBehindIt() throws Exception {
        // The mv op names a source that does not exist, so it fails, and the dataVer line after it
        // must not be stored.
        File ops = write(File.createTempFile("vpp", ".csv"),
                "mv\t" + home + "/missing.tmp\t" + home + "/missing.dat\ndataVer\t2030-01-01 00:00:00\n");

        // The result is the failure count, here 1 for the one failing op.
        assertEquals(1, call("checkOpsFile", File.class, ops));
        assertFalse("2030-01-01 00:00:00".equals(CodeDecoder.getValue(RegistryRoot.getRoot(), "dataVer")));
    }

    @Test
    public void theVersionCheckReadsTheServersJson() throws Exception {
        // Installed data is older than the served dataVer and installed media is newer than the
        // served mediaVer, so data is flagged and media is not; appVer 2999-01-01 flags the app.
        VersionManager.storeVersion(VersionKey.dataVer, "2026-01-01 00:00:00");
        VersionManager.storeVersion(VersionKey.mediaVer, "2026-05-01 00:00:00");
        String ftp = UpdateTask.FTP_BASE_URL + "next/";
        // useUpdater false should switch VDrive.updaterEnabled off and be stored, and newFolderUrl
        // should replace UpdateTask.FTP_BASE_URL.
        servers.put("version.json", "{\"appVer\":\"2999-01-01\",\"dataVer\":\"2026-03-01 00:00:00\",\"mediaVer\":\"2026-04-01 00:00:00\","
                + "\"useUpdater\":\"false\",\"useActivator\":\"true\",\"newFolderUrl\":\"" + ftp + "\"}");
        UpdateNeeds needs = new UpdateNeeds();
        try {
            assertTrue(VersionManager.checkUpdates(needs));
            assertTrue(needs.app);
            assertTrue(needs.data);
            assertFalse(needs.media);
            assertFalse(VDrive.updaterEnabled);
            assertEquals("false", CodeDecoder.getValue(null, "useUpdater"));
            assertEquals(ftp, UpdateTask.FTP_BASE_URL);
        } finally {
            // The flag is static, so it is restored for later tests whether or not the assertions
            // hold.
            VDrive.updaterEnabled = true;
        }
    }

    @Test
    public void theVersionCheckGoesOnWhenTheSettingsCannotBeRead() throws Exception {
        servers.put("version.json", "{\"dataVer\":\"2026-03-01 00:00:00\",\"useUpdater\":\"true\"}");
        CodeDecoder.getValue(null, "useUpdater");
        try (Connection c = DriverManager.getConnection(AppContext.devJdbcUrl, "vpp", "<db-password>"); Statement s = c.createStatement()) {
            // With the table renamed, every read of stored settings fails during the check; the
            // finally block renames it back so later tests see it again.
            s.execute("ALTER TABLE PUBLIC.SETTINGS RENAME TO SETTINGS_AWAY");
            try {
                // no installed versions to compare with: nothing is flagged, and the check ends
                assertFalse(VersionManager.checkUpdates(new UpdateNeeds()));
                assertTrue(VDrive.updaterEnabled);
            } finally {
                s.execute("ALTER TABLE PUBLIC.SETTINGS_AWAY RENAME TO SETTINGS");
            }
        }
    }

    @Test
    public void rollbackBacksUpTogglesAndIsRestoredAtStart() throws Exception {
        File system = new File(home, "data/system");
        write(new File(system, "products.dat"), "period 1");
        // The page refers to an image, and the image is checked for after the toggle along with
        // the data file.
        write(new File(system, "welcome.html"), "<p><img src=\"images/logo2.gif\"></p>");
        write(new File(system, "images/logo2.gif"), "GIF");

        // The backup takes "period 1"; products.dat is then overwritten, so reading "period 1"
        // afterwards can only come from the backup.
        RollbackManager.backupFiles(true);
        write(new File(system, "products.dat"), "period 2");
        // Before the toggle, the rollback value under the system folder's hash is "false".
        assertEquals("false", CodeDecoder.getValue(UpdateManager.getSystemDirHash(), "rollback"));
        RollbackManager.toggleRollback();

        assertEquals("true", CodeDecoder.getValue(UpdateManager.getSystemDirHash(), "rollback"));
        assertEquals("period 1", new String(Files.readAllBytes(new File(RollbackManager.resolveDataPath("products.dat")).toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(RollbackManager.resolveDataPath("images/logo2.gif")).exists());
        // An expiry a week ahead must make checkRollback return true and put VDrive into rollback
        // mode.
        GregorianCalendar expiry = new GregorianCalendar();
        expiry.add(GregorianCalendar.DAY_OF_MONTH, 7);
        assertTrue(RollbackManager.checkRollback(expiry));
        assertTrue(VDrive.rollbackMode);
    }
}
