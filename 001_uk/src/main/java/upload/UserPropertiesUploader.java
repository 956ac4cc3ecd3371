/*
 * Sends each stored user-properties record that has no upload time over a token connection, then
 * stamps it as uploaded. It opens a Hibernate session and queries for a null uploaded value, then
 * writes a header, one block per record with each value followed by "ok", and finally "done" and
 * "ok". The upload times are set inside one transaction that commits only after that trailer has
 * been written.
 */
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

    private TokenConnection writer;

    public void upload() {
        Session s = SessionFactoryHolder.getSessionFactory().openSession();
        try {
            Criteria c = s.createCriteria(UserProperties.class);
            // Only rows with no upload time are selected, so records stamped by an earlier run are
            // not sent again.
            c.add(Expression.isNull("uploaded"));
            List results = c.list();
            // With no pending rows, nothing is written to the connection and no transaction is
            // started.
            if (!results.isEmpty()) {
                // The header carries the section name, the level and the install id, each token
                // followed by "ok", before any record is sent.
                getWriter().write("user properties");
                getWriter().write("ok");
                getWriter().write(getLevel());
                getWriter().write("ok");
                getWriter().write(AppContext.getInstance().getInstallId().toString());
                getWriter().write("ok");
                s.beginTransaction();
                for (Iterator iterator = results.iterator(); iterator.hasNext();) {
                    UserProperties up = (UserProperties)iterator.next();
                    getWriter().write("properties");
                    getWriter().write("ok");
                    getWriter().write(up.getJavaVendor());
                    getWriter().write("ok");
                    getWriter().write(up.getJavaVendorUrl());
                    getWriter().write("ok");
                    getWriter().write(up.getJavaVersion());
                    getWriter().write("ok");
                    getWriter().write(up.getOsArch());
                    getWriter().write("ok");
                    getWriter().write(up.getOsName());
                    getWriter().write("ok");
                    getWriter().write(up.getOsVersion());
                    getWriter().write("ok");
                    getWriter().write(up.getCreated());
                    getWriter().write("ok");
                    // The stamp uses the current time in milliseconds, and the update takes effect
                    // only when the commit after the trailer succeeds.
                    up.setUploaded(System.currentTimeMillis());
                    s.update(up);
                }

                getWriter().write("done");
                getWriter().write("ok");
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

    public UserPropertiesUploader(TokenConnection writer) {
        super();
        this.writer = writer;
    }

    public TokenConnection getWriter() {
        return writer;
    }

    /**
     * Always 0 here; it is written as the level token in the header.
     */
    public int getLevel() {
        return 0;
    }
}
