/*
 * Tests UserPropertiesUpdater and UserPropertiesUploader against the development database in a
 * temporary home folder. The first test checks that saving adds a row only when a property such as
 * os.version has changed. The second checks that an upload whose network write fails still closes
 * the Hibernate session it opened.
 */
package app.userprops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cdview.store.AppContext;
import comms.TokenConnection;
import datamodel.UserProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.stat.Statistics;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import persistence.SessionFactoryHolder;
import protocol.ConnectionMode;
import upload.UserPropertiesUploader;

public class UserPropertiesUpdaterTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /**
     * Opens its own session for the read and closes it in finally; rows come back in id order, so
     * the assertions can index them.
     */
    private static List<UserProperties> rows() {
        Session s = SessionFactoryHolder.getSessionFactory().openSession();
        try {
            return s.createQuery("from UserProperties order by id", UserProperties.class).list();
        } finally {
            s.close();
        }
    }

    @Test
    public void aRowIsAddedOnlyWhenAPropertyChanged() {
        System.setProperty("vdrive.home", home.getRoot().getPath());
        AppContext.getInstance().openDevDatabase();
        String osVersion = System.getProperty("os.version");
        try {
            // Two saves with unchanged properties must leave a single row.
            new UserPropertiesUpdater().saveChangedProperties();
            new UserPropertiesUpdater().saveChangedProperties();
            assertEquals(1, rows().size());

            // Changing the os.version system property is enough to make the next save add a row;
            // the finally block restores the real value for later code.
            System.setProperty("os.version", osVersion + "-changed");
            new UserPropertiesUpdater().saveChangedProperties();
            List<UserProperties> rows = rows();
            assertEquals(2, rows.size());
            assertEquals(osVersion + "-changed", rows.get(1).getOsVersion());
            // The new row has not been uploaded yet, so its uploaded value is null.
            assertEquals(null, rows.get(1).getUploaded());
        } finally {
            System.setProperty("os.version", osVersion);
        }
    }

    @Test
    public void anUploadWhoseReportFailsClosesItsSession() throws Exception {
        System.setProperty("vdrive.home", home.getRoot().getPath());
        AppContext.getInstance().openDevDatabase();
        new UserPropertiesUpdater().saveChangedProperties();
        // The order server's connection is lost: every token written fails.
        Socket lost = new Socket() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(new byte[0]);
            }

            @Override
            public OutputStream getOutputStream() {
                return new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("Connection reset");
                    }
                };
            }
        };
        // Statistics are switched on and cleared just before the upload, so the counts below cover
        // only the upload's sessions.
        Statistics statistics = SessionFactoryHolder.getSessionFactory().getStatistics();
        statistics.setStatisticsEnabled(true);
        statistics.clear();
        try {
            // The socket's IOException reaches the test as an UncheckedIOException.
            new UserPropertiesUploader(new TokenConnection(lost, null, ConnectionMode.DEFAULT, false)).upload();
            fail("the report write should fail");
        } catch (UncheckedIOException expected) {
        }
        // One session opened and one closed, so the failed write did not leave the upload's
        // session open.
        assertEquals(1, statistics.getSessionOpenCount());
        assertEquals(1, statistics.getSessionCloseCount());
    }
}
