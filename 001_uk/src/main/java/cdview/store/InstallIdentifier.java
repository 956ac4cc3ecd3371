/*
 * Reads the stored install UUID from the cd_install_id table on the given connection. If no valid
 * UUID can be read, it generates a random one, inserts it in its own transaction and keeps it.
 */
package cdview.store;

import co.steuart.database.DatabaseConnection;

import java.util.UUID;

import org.apache.log4j.Logger;

public final class InstallIdentifier {
    private static final Logger logger = Logger.getLogger(InstallIdentifier.class.getName());

    private UUID installId;

    public InstallIdentifier(DatabaseConnection connection) {
        int resultSet;
        try {
            resultSet = connection.openResultSet("SELECT cd_install_id FROM cd_install_id");
            try {
                if (connection.resultSetNext(resultSet)) {
                    // Only the first row is used. A row that UUID.fromString cannot parse throws,
                    // is caught below, and leads to a new UUID being inserted.
                    installId = UUID.fromString(connection.readStringField(resultSet, "cd_install_id"));
                }
            } finally {
                connection.closeResultSet(resultSet);
            }
        } catch (Exception e) {
            logger.info("Unable to find stored UUID.");
        }

        if (installId == null) {
            try {
                UUID uuid = UUID.randomUUID();
                connection.startTransaction();
                connection.execute("INSERT INTO cd_install_id (cd_install_id) VALUES ('" + uuid + "');");
                connection.commit();
                installId = uuid;
            } catch (Exception e) {
                // If the insert fails, installId stays null and getInstallId returns null.
                logger.error("Unable to create a new UUID");
            }
        }
    }

    public final UUID getInstallId() {
        return installId;
    }
}
