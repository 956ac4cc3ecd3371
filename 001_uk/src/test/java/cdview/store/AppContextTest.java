/*
 * Checks that upgradeDatabase brings a new file database to schema version 4 with an empty
 * barcode_entry table and a stored install id, and that a second run on the same URL keeps that
 * id.
 */
package cdview.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppContextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newDatabaseComesUpAtVersion4WithAnInstallIdThatIsKept() throws Exception {
        // shutdown=true makes HSQLDB shut the database down when its last connection closes, so
        // the files are released between the upgrade and the check query.
        String url = "jdbc:hsqldb:file:" + folder.getRoot() + "/db/cdview;shutdown=true";
        AppContext context = AppContext.getInstance();
        context.upgradeDatabase(url);
        UUID installId = context.getInstallId();
        assertNotNull(installId);

        // A single query reads the highest schema version, the barcode row count and the stored
        // install id.
        try (Connection c = DriverManager.getConnection(url, "vpp", "<db-password>");
             ResultSet rs = c.createStatement().executeQuery(
                     "SELECT (SELECT MAX(version) FROM version), (SELECT COUNT(*) FROM barcode_entry), cd_install_id FROM cd_install_id")) {
            rs.next();
            assertEquals(4, rs.getInt(1));
            assertEquals(0, rs.getInt(2));
            assertEquals(installId.toString(), rs.getString(3));
        }

        context.upgradeDatabase(url);
        assertEquals(installId, context.getInstallId());
    }
}
