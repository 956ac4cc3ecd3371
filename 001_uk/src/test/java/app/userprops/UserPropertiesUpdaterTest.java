package app.userprops;

import static org.junit.Assert.assertEquals;

import cdview.store.AppContext;
import datamodel.UserProperties;

import java.util.List;

import org.hibernate.Session;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import persistence.SessionFactoryHolder;

public class UserPropertiesUpdaterTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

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
            new UserPropertiesUpdater().saveChangedProperties();
            new UserPropertiesUpdater().saveChangedProperties();
            assertEquals(1, rows().size());

            System.setProperty("os.version", osVersion + "-changed");
            new UserPropertiesUpdater().saveChangedProperties();
            List<UserProperties> rows = rows();
            assertEquals(2, rows.size());
            assertEquals(osVersion + "-changed", rows.get(1).getOsVersion());
            assertEquals(null, rows.get(1).getUploaded());
        } finally {
            System.setProperty("os.version", osVersion);
        }
    }
}
