package upload;

import comms.TokenConnection;

import cdview.store.AppContext;

import datamodel.UserProperties;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

import persistence.SessionFactoryHolder;

public class UserPropertiesUploader {

    private TokenConnection context;

    public void upload() {
        Session s = SessionFactoryHolder.getSessionFactory().openSession();
        try {
            Criteria c = s.createCriteria(UserProperties.class);
            // Only rows never uploaded are selected.
            c.add(Expression.isNull("uploaded"));
            List results = c.list();
            // Nothing is written or updated when every row already has an upload time, so an empty run
            // leaves the report untouched.
            if (!results.isEmpty()) {
                getContext().write("user properties");
                getContext().write("ok");
                getContext().write(getLevel());
                getContext().write("ok");
                getContext().write(AppContext.getInstance().getInstallId().toString());
                getContext().write("ok");
                s.beginTransaction();
                for (Iterator iterator = results.iterator(); iterator.hasNext();) {
                    UserProperties up = (UserProperties)iterator.next();
                    getContext().write("properties");
                    getContext().write("ok");
                    getContext().write(up.getJavaVendor());
                    getContext().write("ok");
                    getContext().write(up.getJavaVendorUrl());
                    getContext().write("ok");
                    getContext().write(up.getJavaVersion());
                    getContext().write("ok");
                    getContext().write(up.getOsArch());
                    getContext().write("ok");
                    getContext().write(up.getOsName());
                    getContext().write("ok");
                    getContext().write(up.getOsVersion());
                    getContext().write("ok");
                    getContext().write(up.getCreated());
                    getContext().write("ok");
                    // Stamping the upload time excludes this row from the null "uploaded" query on
                    // later runs.
                    up.setUploaded(System.currentTimeMillis());
                    s.update(up);
                }

                getContext().write("done");
                getContext().write("ok");
                // The commit comes after the closing "done", so rows are only marked uploaded once
                // every record has been written.
                s.getTransaction().commit();
            }
        } finally {
            // The session is closed on every path; a failure before the commit rolls the
            // transaction back, so no row is marked uploaded.
            if (s.getTransaction().isActive()) {
                s.getTransaction().rollback();
            }
            s.close();
        }
    }

    public UserPropertiesUploader(TokenConnection rwriter) {
        super();
        context = rwriter;
    }

    public TokenConnection getContext() {
        return context;
    }

    public int getLevel() {
        return 0;
    }
}
