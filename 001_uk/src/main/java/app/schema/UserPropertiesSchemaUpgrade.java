/*
 * Moves the schema to version 3 by adding a user_properties table of Java and operating system
 * details and a cd_install_id table. It then inserts version 3 and sets the upgrader's version 3
 * state. All of this runs in one transaction that is rolled back on any failure, after which false
 * is returned.
 */
package app.schema;

import co.steuart.database.DatabaseConnection;

import cdview.store.AppContext;

import org.apache.log4j.Logger;

public final class UserPropertiesSchemaUpgrade extends SchemaUpgrade {

    public UserPropertiesSchemaUpgrade(AppContext upgrader) {
        super(upgrader);
    }

    @Override
    public final boolean upgrade(DatabaseConnection connection) {
        try {
            connection.startTransaction();

            // Every system field is NOT NULL, so a row lacking any one of them is rejected.
            // created is required but uploaded may be null; both are indexed DECIMAL(20) values,
            // as in barcode_correction.
            connection.execute("CREATE TABLE user_properties(id INTEGER PRIMARY KEY IDENTITY, java_vendor VARCHAR(100) NOT NULL, java_vendor_url VARCHAR(100) NOT NULL, java_version VARCHAR(100) NOT NULL, os_arch VARCHAR(100) NOT NULL, os_name VARCHAR(100) NOT NULL, os_version VARCHAR(100) NOT NULL, uploaded DECIMAL(20), created DECIMAL(20) NOT NULL)");
            connection.execute("CREATE INDEX index_user_properties_uploaded ON user_properties(uploaded)");
            connection.execute("CREATE INDEX index_user_properties_created ON user_properties(created)");

            // cd_install_id is its own primary key, so each id can be stored only once.
            connection.execute("CREATE TABLE cd_install_id (cd_install_id VARCHAR(50) PRIMARY KEY)");

            connection.execute("INSERT INTO version (version) VALUES (3)");

            connection.commit();

            // The upgrader's version is set only after the commit, so a failed commit never
            // leaves it ahead of the database.
            getUpgrader().setState(getUpgrader().getVersion3State());

            return true;
        } catch (Exception e) {
            try {
                connection.rollback();
            } catch (Exception rollbackError) {
                Logger.getLogger(AppContext.class.getName()).error("Unable to rollback update schema to 11.5 transaction.", rollbackError);
            }

            Logger.getLogger(AppContext.class.getName()).fatal("unable to update schema to 12.5.", e);
        }

        return false;
    }
}
