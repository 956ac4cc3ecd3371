/*
 * Creates the initial schema. It drops any existing cdview schema, then creates the version table
 * with a first row of 1 and the barcode_correction table keyed by barcode. The later upgrades
 * insert their own rows into this version table, so this must run before any of them. Success
 * moves the upgrader to its version 1 state; failure rolls back, logs and returns false.
 */
package app.schema;

import co.steuart.database.DatabaseConnection;

import cdview.store.AppContext;

import org.apache.log4j.Logger;

public final class CreateCdViewSchema extends SchemaUpgrade {

    public CreateCdViewSchema(AppContext upgrader) {
        super(upgrader);
    }

    @Override
    public final boolean upgrade(DatabaseConnection connection) {
        try {
            connection.startTransaction();

            connection.execute("DROP SCHEMA IF EXISTS cdview");

            connection.execute("CREATE TABLE version (id INTEGER PRIMARY KEY IDENTITY, version INTEGER)");
            connection.execute("INSERT INTO version (version) VALUES (1)");

            // barcode is the primary key, so a second correction for the same barcode fails the
            // insert rather than adding a row. uploaded and created are DECIMAL(20) numbers, not
            // timestamps.
            connection.execute("CREATE TABLE barcode_correction (barcode VARCHAR(25) PRIMARY KEY, code BIGINT NOT NULL, uploaded DECIMAL(20), created DECIMAL(20))");
            connection.execute("CREATE INDEX index_barcodeCorrection_code ON barcode_correction(code)");
            connection.execute("CREATE INDEX index_barcodeCorrection_uploaded ON barcode_correction(uploaded)");

            connection.commit();

            getUpgrader().setState(getUpgrader().getVersion1State());

            return true;
        } catch (Exception e) {
            try {
                connection.rollback();
            } catch (Exception rollbackError) {
                Logger.getLogger(AppContext.class.getName()).error("Unable to rollback create schema 11.1 transaction.", rollbackError);
            }

            Logger.getLogger(AppContext.class.getName()).fatal("Unable to create schema 11.1 for CDView.", e);
        }

        return false;
    }
}
