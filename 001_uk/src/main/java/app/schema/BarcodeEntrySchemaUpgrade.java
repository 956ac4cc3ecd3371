/*
 * Moves the local database to schema version 4 by adding a barcode_entry table of barcode and
 * quantity pairs, with an index on each column, all inside one transaction. A new row holding 4 is
 * appended to the version table rather than updating the old one. On any failure the transaction
 * is rolled back, and a rollback failure is logged and swallowed. false is then returned, and the
 * upgrader's state is left unchanged.
 */
package app.schema;

import co.steuart.database.DatabaseConnection;

import cdview.store.AppContext;

import org.apache.log4j.Logger;

public final class BarcodeEntrySchemaUpgrade extends SchemaUpgrade {

    public BarcodeEntrySchemaUpgrade(AppContext upgrader) {
        super(upgrader);
    }

    @Override
    public final boolean upgrade(DatabaseConnection connection) {
        try {
            connection.startTransaction();

            connection.execute("CREATE TABLE barcode_entry(id INTEGER PRIMARY KEY IDENTITY, barcode VARCHAR(25) NOT NULL, quantity INTEGER NOT NULL )");
            connection.execute("CREATE INDEX index_barcode_entry_barcode ON barcode_entry(barcode)");
            connection.execute("CREATE INDEX index_barcode_entry_quantity ON barcode_entry(quantity)");

            connection.execute("INSERT INTO version (version) VALUES (4)");

            connection.commit();

            // The upgrader's version is set only after the commit, so a failed commit never
            // leaves it ahead of the database.
            getUpgrader().setState(getUpgrader().getVersion4State());

            return true;
        } catch (Exception e) {
            try {
                connection.rollback();
            } catch (Exception rollbackError) {
                Logger.getLogger(AppContext.class.getName()).error("Unable to rollback update schema to 12.5 transaction.", rollbackError);
            }

            Logger.getLogger(AppContext.class.getName()).fatal("unable to update schema to 12.6.", e);
        }

        return false;
    }
}
