/*
 * Keeps one shared context that brings the HSQLDB file database up to the latest schema and then
 * loads the install UUID. upgradeDatabase reads the highest stored version number and maps it to
 * one of five SchemaUpgrade state objects. It then calls upgrade on the current state until that
 * state equals targetState. The loop ends only on reaching the target or when upgrade returns
 * false, so a step that returns true must move the state on, which setState allows. The install id
 * is read or created on the same connection before it is closed.
 */
package cdview.store;

import app.schema.BarcodeEntrySchemaUpgrade;
import app.schema.CreateCdViewSchema;
import app.schema.SchemaUpgrade;
import app.schema.RalviRiaJobSchemaUpgrade;
import app.schema.UnsupportedSchemaUpgrade;
import app.schema.UserPropertiesSchemaUpgrade;

import InstallPaths.InstallFolders;

import co.steuart.database.DatabaseConnection;

import core.HsqlConnection;

import java.util.UUID;

import org.apache.log4j.Logger;

public class AppContext {
    private static final Logger logger = Logger.getLogger(AppContext.class.getName());

    /**
     * Chosen when the version table has no row, holds a number outside 1 to 4, or cannot be read.
     * Each state object is built with this context.
     */
    private SchemaUpgrade baseState = new CreateCdViewSchema(this);
    private SchemaUpgrade version1State = new RalviRiaJobSchemaUpgrade(this);
    private SchemaUpgrade version2State = new UserPropertiesSchemaUpgrade(this);
    private SchemaUpgrade version3State = new BarcodeEntrySchemaUpgrade(this);
    private SchemaUpgrade version4State = new UnsupportedSchemaUpgrade(this);
    private SchemaUpgrade state;
    /**
     * The upgrade loop stops once state equals this, so a database already at version 4 runs no
     * upgrade step.
     */
    private SchemaUpgrade targetState = version4State;
    private static AppContext instance;

    private UUID installId;
    private AppContext() {

    }

    private static String fileSeparator = System.getProperty("file.separator");
    private static String devDatabasePath = InstallFolders.devPath + "db" + fileSeparator + "cdview";
    private static String defaultDatabasePath = InstallFolders.defaultPath + "db" + fileSeparator + "cdview";
    /**
     * The path is the install folder plus "db", the separator and "cdview". With shutdown=true,
     * HSQLDB shuts the database down when its last connection closes.
     */
    public static final String devJdbcUrl = "jdbc:hsqldb:file:" + devDatabasePath + ";shutdown=true";
    public static final String defaultJdbcUrl = "jdbc:hsqldb:file:" + defaultDatabasePath + ";shutdown=true";

    public final void openDevDatabase() {
        upgradeDatabase(devJdbcUrl);
    }

    public final void upgradeDatabase(String jdbcUrl) {
        DatabaseConnection connection = new HsqlConnection("vpp", "<db-password>", jdbcUrl, "");

        try {
            connection.open();
        } catch (Exception e) {
            logger.fatal("Unable to open CDView schema.", e);
            // Returning here leaves state and installId as they were, so getInstallId still
            // returns null if no earlier call set it.
            return;
        }

        int resultSet;
        try {
            resultSet = connection.openResultSet("SELECT MAX(version) AS version FROM version");
            if (connection.resultSetNext(resultSet)) {
                // For example, a table holding versions 1, 2 and 3 gives 3, so state becomes
                // version3State and the loop below runs its upgrade.
                switch (connection.readIntField(resultSet, "version")) {
                    case 1:
                        this.state = version1State;
                        break;
                    case 2:
                        this.state = version2State;
                        break;
                    case 3:
                        this.state = version3State;
                        break;
                    case 4:
                        this.state = version4State;
                        break;
                    default:
                        this.state = baseState;
                }
            } else {
                this.state = baseState;
            }
            connection.closeResultSet(resultSet);
        } catch (Exception e) {
            Logger.getLogger(AppContext.class.getName()).warn("Unable to read version number from CDView schema.", e);
            // Any failure of the query falls back to the base state, so the whole schema chain is
            // applied from the start.
            this.state = baseState;
        }

        try {
            // Apply upgrades until the schema reaches the target state. A step that fails has
            // logged the cause and ends the upgrades, so it is not run again without end.
            while (!state.equals(targetState)) {
                if (!state.upgrade((HsqlConnection) connection)) {
                    break;
                }
            }

            // Runs even when the upgrade loop stopped early on a failed step.
            this.installId = new InstallIdentifier(connection).getInstallId();
        } finally {
            connection.close();
        }
    }

    public final UUID getInstallId() {
        return this.installId;
    }

    public final SchemaUpgrade getVersion1State() {
        return this.version1State;
    }

    public final SchemaUpgrade getVersion2State() {
        return this.version2State;
    }

    public final SchemaUpgrade getVersion3State() {
        return this.version3State;
    }

    public final SchemaUpgrade getVersion4State() {
        return this.version4State;
    }

    public final void setState(SchemaUpgrade state) {
        this.state = state;
    }

    /**
     * Creates the instance on first call; later calls return that same object.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                instance = new AppContext();
            }
        }

        return instance;
    }
}
