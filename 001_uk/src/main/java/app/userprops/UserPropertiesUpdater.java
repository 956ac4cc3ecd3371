/*
 * Records the running JVM and operating system details in the database, adding a new
 * UserProperties row only when they differ from the most recently created stored row. A first
 * session fetches the row whose created value equals the table's maximum and is closed before any
 * comparison. A second session is opened only when a difference is found, and it saves the new row
 * inside a transaction.
 */
package app.userprops;

import datamodel.UserProperties;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;

import persistence.SessionFactoryHolder;

public class UserPropertiesUpdater {

    private static final Logger logger = Logger.getLogger(UserPropertiesUpdater.class.getName());

    /**
     * Saves user properties to database if they have changed since last save.
     */
    public final void saveChangedProperties() {

        logger.debug("Checking for changed properties.");

        // Fresh snapshot of six system properties; any property the JVM does not define is set as
        // null.
        UserProperties current = new UserProperties();

        current.setJavaVendor(System.getProperty("java.vendor"));
        current.setJavaVendorUrl(System.getProperty("java.vendor.url"));
        current.setJavaVersion(System.getProperty("java.version"));
        current.setOsArch(System.getProperty("os.arch"));
        current.setOsName(System.getProperty("os.name"));
        current.setOsVersion(System.getProperty("os.version"));

        UserProperties lastSaved = null;
        Session session;

        session = SessionFactoryHolder.getSessionFactory().openSession();

        try {
            // Selects rows whose created value equals a subquery's maximum created value; when
            // several rows share that value, the first returned is used.
            Criteria crit = session.createCriteria(UserProperties.class);
            DetachedCriteria maxCreated = DetachedCriteria.forClass(UserProperties.class);
            maxCreated.setProjection(Projections.max("created"));
            crit.add(Property.forName("created").eq(maxCreated));

            List<?> list = crit.list();

            // An empty table leaves lastSaved null, and equals then differs, so the first run always
            // saves a row.
            if (list != null && !list.isEmpty()) {
                lastSaved = (UserProperties) list.get(0);
            }
        } finally {
            session.close();
        }

        // Whether anything changed is decided by UserProperties.equals over the snapshot and the
        // stored row.
        if (!current.equals(lastSaved)) {
            logger.debug("properties changed.");
            Session saveSession = SessionFactoryHolder.getSessionFactory().openSession();
            try {
                // Stored in whole seconds, e.g. 1234567 ms becomes 1234.
                current.setCreated(System.currentTimeMillis() / 1000L);
                saveSession.beginTransaction();
                saveSession.save(current);
                saveSession.getTransaction().commit();
            } finally {
                // A failed save or commit is rolled back before the session is closed.
                if (saveSession.getTransaction().isActive()) {
                    saveSession.getTransaction().rollback();
                }
                saveSession.close();
            }
        }
    }
}
