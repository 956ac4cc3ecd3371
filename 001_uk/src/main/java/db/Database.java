package db;

import co.steuart.database.DatabaseConnection;

/**
 * The customer database of rep mode, a MySQL-compatible server (MariaDB) reached over JDBC. Its
 * databases are numbered in the order given; setActiveDatabase makes one the default for queries,
 * and the others are named in the SQL itself (as System.catalogue is).
 */
public class Database extends DatabaseConnection {

    private final String[] databases;
    private boolean opened;

    public Database(String user, String password, String jdbcUrl, String... databases) {
        super(user, password, jdbcUrl);
        this.databases = databases;
    }

    /** Connects on first use and makes the numbered database the default one. */
    public void setActiveDatabase(int index) {
        if (!opened) {
            // After a successful open, later calls only switch the database.
            opened = open();
        }
        // The name is quoted with backticks, as MySQL and MariaDB quote identifiers. The index
        // counts from 0, in the order the constructor was given.
        execute("USE `" + databases[index] + "`");
    }

    public double readDoubleField(int handle, String column) {
        return Double.parseDouble(readStringField(handle, column));
    }

    @Override
    public void close() {
        // Closing twice, or before any open, does nothing.
        if (opened) {
            super.close();
            opened = false;
        }
    }
}
