/*
 * A schema step whose upgrade throws UnsupportedOperationException on every call, without touching
 * the connection or the upgrader's state.
 */
package app.schema;

import co.steuart.database.DatabaseConnection;

import cdview.store.AppContext;

public final class UnsupportedSchemaUpgrade extends SchemaUpgrade {

    public UnsupportedSchemaUpgrade(AppContext upgrader) {
        super(upgrader);
    }

    @Override
    public final boolean upgrade(DatabaseConnection connection) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
