/*
 * Tests InstallUpdateAction with a work list named through the ops and numOps system properties.
 * Each line holds an operation name and tab-separated arguments. The tests check the file changes
 * made and what is left in the list afterwards.
 */
package install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubhost.FolderContext;

public class InstallUpdateActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The properties are process-wide, so clearing them keeps one test's list from reaching the
     * next.
     */
    @After
    public void clearProperties() {
        System.clearProperty("ops");
        System.clearProperty("numOps");
    }

    /**
     * TemporaryFolder refuses to create ops.csv twice, so each test calls this once; numOps is the
     * number of lines given.
     */
    private File ops(String... lines) throws IOException {
        File ops = tmp.newFile("ops.csv");
        Files.write(ops.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        System.setProperty("ops", ops.getPath());
        System.setProperty("numOps", String.valueOf(lines.length));
        return ops;
    }

    @Test
    public void appliesOpsAndWritesBackFailuresAndVersions() throws Exception {
        File root = tmp.getRoot();
        File staged = tmp.newFile("vpp1.jpg");
        File replaced = tmp.newFile("old.dat");
        File staged2 = tmp.newFile("vpp2.dat");
        Files.write(staged2.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        File gone = tmp.newFile("gone.jpg");
        String dir = root + "/products/new";
        String missing = root + "/missing.jpg";
        // Six operations: make a folder, move a staged file into it, replace an existing file's
        // contents, delete a present file, delete a missing file, and a dataVer line.
        File ops = ops("md\t" + dir, "mv\t" + staged + "\t" + dir + "/a.jpg", "mvd\t" + staged2 + "\t" + replaced,
                "del\t" + gone, "del\t" + missing, "dataVer\t2026-12-01 00:00:00");

        assertTrue(new InstallUpdateAction().install(new FolderContext()));

        assertTrue(new File(dir, "a.jpg").isFile());
        assertFalse(staged.exists());
        assertEquals("new", new String(Files.readAllBytes(replaced.toPath()), StandardCharsets.UTF_8));
        assertFalse(gone.exists());
        // Applied operations are dropped from the file; the failed delete of the missing file and
        // the dataVer line remain, in their order.
        assertEquals(Arrays.asList("del\t" + missing, "dataVer\t2026-12-01 00:00:00"),
                Files.readAllLines(ops.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void opsFileIsGoneWhenEverythingApplied() throws Exception {
        File gone = tmp.newFile("gone.jpg");
        File ops = ops("del\t" + gone);
        new InstallUpdateAction().install(new FolderContext());
        assertFalse(gone.exists());
        // When every line is applied, the list file itself is deleted.
        assertFalse(ops.exists());
    }
}
