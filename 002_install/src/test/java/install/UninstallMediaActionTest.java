/*
 * Checks UninstallMediaAction against the answer to its question. The overridden showQuestion
 * returns a fixed answer in place of a dialog, and each check looks at whether the installed data
 * folder is still there.
 */
package install;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubhost.FolderContext;

public class UninstallMediaActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a new unnamed temporary folder holding data/products/a/1.jpg, so both calls
     * in one test start from the same state; the data folder is returned for checking.
     */
    private File uninstall(final int answer) throws IOException {
        File content = tmp.newFolder();
        File file = new File(content, "data/products/a/1.jpg");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        FolderContext context = new FolderContext();
        context.setVariable("sys.contentDir", content.getPath());
        new UninstallMediaAction() {
            @Override
            public int showQuestion(String message, String title) {
                return answer;
            }
        }.uninstall(context);
        return new File(content, "data");
    }

    @Test
    public void removesDataOnlyAfterYes() throws IOException {
        // Answer 0 removes the data folder and answer 1 keeps it.
        assertFalse(uninstall(0).exists());
        assertTrue(uninstall(1).exists());
    }
}
