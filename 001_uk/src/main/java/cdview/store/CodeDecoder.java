/*
 * Stores string values keyed by an account and key pair in PUBLIC.SETTINGS of the dev database,
 * with activation codes held under the key "activationcode". Each public method opens its own
 * connection through openConnection and runs its SQL with literals passed through escape. It
 * closes the connection in finally. openConnection makes sure the table exists, and the static
 * initialized flag lets that check succeed once per class load. Activation code writes also upload
 * a success or failure log through FileTransfer.
 */
package cdview.store;

import co.steuart.database.DatabaseConnection;

import core.HsqlConnection;

import java.util.Date;

import org.apache.log4j.Logger;

import app.update.FileTransfer;
import app.update.StackTraces;
import app.update.FormatUtils;

public class CodeDecoder {

    private static final Logger logger = Logger.getLogger(CodeDecoder.class.getName());

    /**
     * Set to true only after the table check or create succeeds. A failure leaves it false, so the
     * next connection tries again.
     */
    private static boolean initialized = false;

    /**
     * Only the key is checked. The account and value are not validated before they reach the SQL.
     */
    private static boolean isValidKey(String key) {
        return key != null && key.length() > 0;
    }

    // Doubles single quotes so values cannot break out of SQL string literals.
    private static String escape(String text) {
        // For example, O'Brien becomes O''Brien inside the quoted literal.
        return text == null ? null : text.replace("'", "''");
    }

    private static boolean ensureSettingsTable(DatabaseConnection connection) {
        if (!initialized) {
            try {
                int resultSet = connection.openResultSet("SELECT COUNT(*) AS num FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SETTINGS' AND TABLE_SCHEMA = 'PUBLIC'");
                // If the count query returns no row, the table is treated as missing.
                boolean exists = connection.resultSetNext(resultSet) ? connection.readIntField(resultSet, "num") > 0 : false;
                connection.closeResultSet(resultSet);

                if (!exists) {
                    // The primary key on (account, key) allows at most one row per pair. The
                    // columns hold up to 16, 32 and 256 characters.
                    connection.update("CREATE TABLE IF NOT EXISTS PUBLIC.SETTINGS (account VARCHAR(16), key VARCHAR(32), value VARCHAR(256), PRIMARY KEY (account, key))", true);
                }
                initialized = true;
            } catch (Exception e) {
                logger.warn("Unable to initialise settings table", e);
            }
        }
        return initialized;
    }
    /**
     * Returns null when the database cannot be opened or the table cannot be ensured. Every caller
     * treats null as "do nothing" and keeps its default result.
     */
    private static DatabaseConnection openConnection() {
        DatabaseConnection connection = new HsqlConnection("vpp", "<db-password>", AppContext.devJdbcUrl, "");
        if (connection.open()) {
            if (!ensureSettingsTable(connection)) {
                connection.close();
                connection = null;
            }
        } else {
            connection.close();
            connection = null;
        }

        return connection;
    }

    /**
     * Returns the first matching row's value, or null when no row matches. Callers use null to
     * mean that the pair has no row.
     */
    private static String queryValue(DatabaseConnection connection, String account, String key) {
        int resultSet = connection.openResultSet("SELECT value FROM PUBLIC.SETTINGS WHERE account = '" + escape(account) + "' AND key = '" + escape(key) + "'");
        String value = connection.resultSetNext(resultSet) ? connection.readStringField(resultSet, "value") : null;
        connection.closeResultSet(resultSet);
        return value;
    }

    private static boolean valueExists(DatabaseConnection connection, String account, String key, String value) {
        int resultSet = connection.openResultSet("SELECT value FROM PUBLIC.SETTINGS WHERE account = '" + escape(account) + "' AND key = '" + escape(key) + "' AND value = '" + escape(value) + "'");
        boolean exists = connection.resultSetNext(resultSet);
        connection.closeResultSet(resultSet);
        return exists;
    }

    /**
     * Inserts when the pair has no row, updates when the stored value differs, and runs no SQL
     * when it is equal. For example, storing ("a","k","x") inserts a row. Storing ("a","k","y")
     * then updates it, and storing "y" again changes nothing.
     */
    private static void storeValue(String account, String key, String value) {
        if (isValidKey(key)) {
            DatabaseConnection connection = openConnection();
            if (connection != null) {
                try {
                    String old = queryValue(connection, account, key);
                    if (old == null) {
                        connection.update("INSERT INTO PUBLIC.SETTINGS(account,key,value) VALUES('" + escape(account) + "','" + escape(key) + "','" + escape(value) + "')", true);
                    } else if (!old.equals(value)) {
                        long numResults = connection.update("UPDATE PUBLIC.SETTINGS SET value = '" + escape(value) + "' WHERE account = '" + escape(account) + "' AND key = '" + escape(key) + "'", true);
                        // Because of the primary key, a match updates exactly one row. Any other
                        // count is only logged, not raised.
                        if (numResults != 1) {
                            logger.warn("Expected 1 update in Settings.setValue() but got " + numResults);
                        }
                    }
                } finally {
                    connection.close();
                }

            }
        } else {
            logger.warn("Null or empty key in Settings.setValue()");
        }
    }

    /**
     * Callers get no result and cannot tell whether the write happened. An invalid key or a
     * connection failure is only logged or skipped.
     */
    public static void setValue(String account, String key, String value) {
        storeValue(account, key, value);
    }

    /**
     * Stores the value only when this exact account, key and value triple is not already stored:
     * a new row, or the value of the account and key's row when it holds another.
     */
    public static void ensureValue(String account, String key, String value) {
        if (isValidKey(key)) {
            DatabaseConnection connection = openConnection();
            if (connection != null) {
                try {
                    if (!valueExists(connection, account, key, value)) {
                        if (queryValue(connection, account, key) == null) {
                            connection.update("INSERT INTO PUBLIC.SETTINGS(account,key,value) VALUES('" + escape(account) + "','" + escape(key) + "','" + escape(value) + "')", true);
                        } else {
                            // the account and key's row holds another value: storeValue updates it
                            storeValue(account, key, value);
                        }
                    }
                } finally {
                    connection.close();
                }

            }
        } else {
            logger.warn("Null or empty key in Settings.setValue()");
        }
    }

    /**
     * Returns false for an invalid key, a connection that cannot be opened, a missing triple, or
     * any exception.
     */
    public static boolean keyValueExists(String account, String key, String value) {
        boolean exists = false;
        try {
            if (isValidKey(key)) {
                DatabaseConnection connection = openConnection();
                if (connection != null) {
                    try {
                        exists = valueExists(connection, account, key, value);
                    } finally {
                        connection.close();
                    }
                }
            } else {
                logger.warn("Null or empty key in Settings.setValue()");
            }
        } catch (Exception e) {
            logger.warn("Error in keyValueExists", e);
            exists = false;
        }
        return exists;
    }


    /**
     * Returns null for an invalid key, when the connection fails, or when no row matches.
     */
    private static String fetchValue(String account, String key) {
        String value = null;
        if (isValidKey(key)) {
            DatabaseConnection connection = openConnection();
            if (connection != null) {
                try {
                    value = queryValue(connection, account, key);
                } finally {
                    connection.close();
                }
            }
            return value;
        } else {
            logger.warn("Null or empty account or key in Settings.getValue()");
            return null;
        }
    }

    public static String getValue(String account, String key) {
        return fetchValue(account, key);
    }

    /**
     * Returns the number of rows deleted, which is 0 or 1 because of the primary key. It returns 0
     * on an invalid key or a failed connection.
     */
    private static int removeValue(String account, String key) {
        int numResults = 0;
        if (isValidKey(key)) {
            DatabaseConnection connection = openConnection();
            if (connection != null) {
                try {
                    numResults = (int) connection.update("DELETE FROM PUBLIC.SETTINGS WHERE account = '" + escape(account) + "' AND key = '" + escape(key) + "'", true);
                } finally {
                    connection.close();
                }
            }
        } else {
            logger.warn("Null or empty key in Settings.setValue()");
        }
        return numResults;
    }

    /**
     * Removes the key for every account. Exceptions from the database call are not caught here;
     * removeKey catches them.
     */
    public static int deleteByKey(String key) {
        int numResults = 0;
        if (isValidKey(key)) {
            DatabaseConnection connection = openConnection();
            if (connection != null) {
                try {
                    numResults = (int) connection.update("DELETE FROM PUBLIC.SETTINGS WHERE key = '" + escape(key) + "'", true);
                } finally {
                    connection.close();
                }
            }
        } else {
            logger.warn("Null or empty key in Settings.setValue()");
        }
        return numResults;
    }

    public static int deleteValue(String account, String key) {
        return removeValue(account, key);
    }

    /**
     * Turns any exception from deleteByKey into a logged warning and a result of 0.
     */
    private static int removeKey(String key) {
        int numDeleted = 0;
        try {
            numDeleted = deleteByKey(key);
        } catch (Exception e) {
            logger.warn("Error deleting key", e);
        }
        return numDeleted;
    }

    /**
     * Deletes the row only when its stored value also matches. The result is 0 on no match, an
     * invalid key, a failed connection or an exception.
     */
    public static int deleteExactValue(String account, String key, String value) {
        int numDeleted = 0;
        try {
            if (isValidKey(key)) {
                DatabaseConnection connection = openConnection();
                if (connection != null) {
                    try {
                        numDeleted = (int) connection.update("DELETE FROM PUBLIC.SETTINGS WHERE account = '" + escape(account) + "' AND key = '" + escape(key) + "' AND value = '" + escape(value) + "'", true);
                    } finally {
                        connection.close();
                    }
                }
            } else {
                logger.warn("Null or empty key in Settings.setValue()");
            }
        } catch (Exception e) {
            logger.warn("Error deleting key value", e);
            numDeleted = 0;
        }
        return numDeleted;
    }

    private static void uploadActivationLog(boolean success, String account, String code, String exceptionInfo) {
        // When exception info is present, msg becomes ", msg = " plus that text, which is appended
        // to the file content and the log lines.
        String msg = FormatUtils.isNonEmpty(exceptionInfo) ? ", msg = " + exceptionInfo : "";
        try {
            // The file is named AcSuccess. or AcFailure., then the account, a dot, a stamp from
            // the current date and .txt. Its content is the code on the first line followed by
            // msg.
            FileTransfer.upload((success ? "AcSuccess." : "AcFailure.") + account + '.' + FormatUtils.formatFileStamp(new Date()) + ".txt", code + '\n' + FormatUtils.nullToEmpty(msg));
            logger.info("Uploaded Activation Log: account = " + account + ", code = " + code + msg);
        } catch (Exception e) {
            // An upload failure is only logged. It never reaches the caller.
            logger.error("Error Uploading Activation Log: account = " + account + ", code = " + code + msg, e);
        }
    }

    /**
     * If storing throws, the failure log carries the stack trace in place of the success log.
     */
    public static void setActivationCode(String account, String code) {
        try {
            storeValue(account, "activationcode", code);
            uploadActivationLog(true, account, code, null);
            logger.info("Setting Activation Code: Account = " + account + ", Code = " + code);
        } catch (Exception e) {
            String stackTrace = StackTraces.stackTraceToString(e);
            uploadActivationLog(false, account, code, stackTrace);
            logger.error("Error setting activation code: " + stackTrace);
        }
    }

    /**
     * Returns null when no code is stored or an error occurs. Errors are logged, not thrown.
     */
    public static String getActivationCode(String account) {
        String code = null;
        try {
            code = fetchValue(account, "activationcode");
            logger.info("Got Activation Code: Account = " + account + ", Code = " + code);
        } catch (Exception e) {
            logger.error("Error getting activation code: " + StackTraces.stackTraceToString(e));
        }
        return code;
    }

    /**
     * Deletes the activation code of every account and logs how many rows were removed.
     */
    public static void deleteActivationCodes() {
        try {
            int deleted = removeKey("activationcode");
            logger.info("Deleted All " + deleted + " Activation Codes");
        } catch (Exception e) {
            logger.error("Error deleting activation codes: " + StackTraces.stackTraceToString(e));
        }
    }

}
