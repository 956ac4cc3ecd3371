package persistence;

import cdview.store.AppContext;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * The one Hibernate SessionFactory over the local cdview database (AppContext.devJdbcUrl), built on
 * first use from hibernate.cfg.xml. The three accessors are the names its callers use.
 */
public final class SessionFactoryHolder {

    private static SessionFactory sessionFactory;

    private SessionFactoryHolder() {
    }

    /**
     * Synchronized so two first callers cannot both build a factory. The URL set here replaces any
     * the cfg.xml gives, and a failed build leaves the field null, so the next call tries again.
     */
    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            sessionFactory = new Configuration().configure()
                    .setProperty("hibernate.connection.url", AppContext.devJdbcUrl)
                    .buildSessionFactory();
        }
        return sessionFactory;
    }

    public static SessionFactory getInstance() {
        return getSessionFactory();
    }

    public static SessionFactory get() {
        return getSessionFactory();
    }
}
