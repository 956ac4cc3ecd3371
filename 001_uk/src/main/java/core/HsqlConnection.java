package core;

import co.steuart.database.DatabaseConnection;

/**
 * A DatabaseConnection to an HSQLDB database, such as the local cdview file database.
 * The callers pass an empty fourth argument; it is kept for their signature and not used.
 */
public class HsqlConnection extends DatabaseConnection {

    public HsqlConnection(String user, String password, String jdbcUrl, String unused) {
        // The fourth argument is dropped. Only the user, password and JDBC URL reach the
        // connection.
        super(user, password, jdbcUrl);
    }
}
