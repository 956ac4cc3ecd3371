/*
 * Moves the schema to version 2 by adding shelf label jobs and their items. It records version 2
 * in the version table and then moves the upgrader to its version 2 state. All statements run in
 * one transaction, and a failure at any step triggers a rollback, is logged, and returns false.
 */
package app.schema;

import co.steuart.database.DatabaseConnection;

import cdview.store.AppContext;

import org.apache.log4j.Logger;

public final class RalviRiaJobSchemaUpgrade extends SchemaUpgrade {

    public RalviRiaJobSchemaUpgrade(AppContext upgrader) {
        super(upgrader);
    }

    @Override
    public final boolean upgrade(DatabaseConnection connection) {
        try {
            connection.startTransaction();

            // created defaults to the current timestamp on insert, while last_modified has no
            // default and stays null until set.
            connection.execute("CREATE TABLE shelf_label_job(id INTEGER PRIMARY KEY IDENTITY, name VARCHAR(100) NOT NULL, last_modified TIMESTAMP, created TIMESTAMP default current_timestamp)");
            connection.execute("CREATE INDEX index_shelf_label_job_name ON shelf_label_job(name)");
            connection.execute("CREATE INDEX index_shelf_label_job_last_modified ON shelf_label_job(last_modified)");
            connection.execute("CREATE INDEX index_shelf_label_job_created ON shelf_label_job(created)");

            // Each item points at its job through fk_shelf_label_job_id, so the job table must be
            // created first. code is the only required item column, and price and vat are stored
            // as text.
            connection.execute("CREATE TABLE shelf_label_job_item (id INTEGER PRIMARY KEY IDENTITY, product_title VARCHAR(100), manufacturer VARCHAR(100), barcode VARCHAR(100), code BIGINT NOT NULL, price VARCHAR(100), vat VARCHAR(10), last_modified TIMESTAMP, added TIMESTAMP default current_timestamp, fk_shelf_label_job_id INTEGER REFERENCES shelf_label_job(id))");
            // Every item column except id and the foreign key gets its own index.
            connection.execute("CREATE INDEX index_shelf_label_job_item_product_title ON shelf_label_job_item(product_title)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_manufacturer ON shelf_label_job_item(manufacturer)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_barcode ON shelf_label_job_item(barcode)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_code ON shelf_label_job_item(code)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_price ON shelf_label_job_item(price)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_vat ON shelf_label_job_item(vat)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_last_modified ON shelf_label_job_item(last_modified)");
            connection.execute("CREATE INDEX index_shelf_label_job_item_added ON shelf_label_job_item(added)");

            // Appends a row; the earlier version rows stay in the table.
            connection.execute("INSERT INTO version (version) VALUES (2)");

            connection.commit();
            // The state change comes after the first commit, so a failed commit leaves the
            // upgrader at its previous version.
            getUpgrader().setState(getUpgrader().getVersion2State());
            connection.commit();

            return true;
        } catch (Exception e) {
            try {
                connection.rollback();
            } catch (Exception rollbackError) {
                Logger.getLogger(AppContext.class.getName()).error("Unable to rollback update schema to 11.3 transaction.", rollbackError);
            }

            Logger.getLogger(AppContext.class.getName()).fatal("unable to update schema to 11.3.", e);
        }

        return false;
    }
}
