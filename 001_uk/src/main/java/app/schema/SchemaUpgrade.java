/*
 * Base for one step of schema migration. Each step receives the upgrader at construction and
 * applies its changes through upgrade, which the concrete steps make return true on success.
 */
package app.schema;

import co.steuart.database.DatabaseConnection;

import cdview.store.AppContext;

public abstract class SchemaUpgrade {

    private AppContext upgrader;

    public SchemaUpgrade(AppContext upgrader) {
        this.upgrader = upgrader;
    }

    public abstract boolean upgrade(DatabaseConnection connection);

    public final AppContext getUpgrader() {
        return upgrader;
    }
}
