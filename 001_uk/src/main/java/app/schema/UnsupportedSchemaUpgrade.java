package app.schema;

import co.steuart.database.DatabaseConnection;

import database.SchemaUpgrader;

/**
 * Placeholder step: calling upgrade always throws UnsupportedOperationException and never returns
 * false.
 */
public final class UnsupportedSchemaUpgrade extends SchemaUpgrade {

    public UnsupportedSchemaUpgrade(SchemaUpgrader upgrader) {
        super(upgrader);
    }

    @Override
    public final boolean upgrade(DatabaseConnection connection) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
