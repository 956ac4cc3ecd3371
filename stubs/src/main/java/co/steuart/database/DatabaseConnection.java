/*
 * Replacement for co.steuart.database.DatabaseConnection, an outside database library that can't
 * be had. It holds only the members the program calls and does the work over plain JDBC: result
 * sets are handed out as integer handles. Failures are thrown unchecked; open() throws when the
 * database can't be opened.
 */
package co.steuart.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class DatabaseConnection {

    private final String user;
    private final String password;
    private final String url;
    private Connection connection;
    private final Map<Integer, ResultSet> resultSets = new HashMap<>();
    private int nextHandle = 1;

    public DatabaseConnection(String user, String password, String url) {
        this.user = user;
        this.password = password;
        this.url = url;
    }

    public boolean open() {
        try {
            connection = DriverManager.getConnection(url, user, password);
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot open " + url, e);
        }
    }

    public void close() {
        for (Integer handle : resultSets.keySet().toArray(new Integer[0])) {
            closeResultSet(handle);
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            connection = null;
        }
    }

    public int openResultSet(String sql) {
        try {
            ResultSet resultSet = connection.createStatement().executeQuery(sql);
            resultSets.put(nextHandle, resultSet);
            return nextHandle++;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private ResultSet resultSet(int handle) {
        ResultSet resultSet = resultSets.get(handle);
        if (resultSet == null) {
            throw new IllegalArgumentException("No open result set " + handle);
        }
        return resultSet;
    }

    public boolean resultSetNext(int handle) {
        try {
            return resultSet(handle).next();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public int readIntField(int handle, String column) {
        try {
            return resultSet(handle).getInt(column);
        } catch (SQLException e) {
            throw new IllegalStateException(column, e);
        }
    }

    public String readStringField(int handle, String column) {
        try {
            return resultSet(handle).getString(column);
        } catch (SQLException e) {
            throw new IllegalStateException(column, e);
        }
    }

    public void closeResultSet(int handle) {
        ResultSet resultSet = resultSets.remove(handle);
        if (resultSet != null) {
            try {
                resultSet.getStatement().close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs an INSERT, UPDATE, DELETE or DDL statement; returns the row count. With commit set, an open transaction is committed after it. */
    public long update(String sql, boolean commit) {
        try (Statement statement = connection.createStatement()) {
            long count = statement.executeLargeUpdate(sql);
            if (commit) {
                commit();
            }
            return count;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public void execute(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public void startTransaction() {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Commits and ends the open transaction; does nothing outside one. */
    public void commit() {
        try {
            if (!connection.getAutoCommit()) {
                connection.commit();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rolls back and ends the open transaction; does nothing outside one. */
    public void rollback() {
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
