/*
 * Keeps the ids of processed records in an HSQLDB table so an interrupted batch can skip them on
 * the next run. The constructor first tries to open an existing database; success marks a
 * reprocess run, and otherwise it creates the database and its one-column table.
 * saveSuccessfulRecord inserts a record's id and alreadyProcessedRecord looks it up.
 * deleteStateRecords drops the data, shuts the database down and removes its files. These methods
 * share the one connection opened in the constructor, and ids come from the generator given there
 * or later through unique(..).
 */
package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.common.util.Utils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HsqlRecordReprocessor implements RecordReprocessor {

    private boolean isReprocess;
    private static Logger logger = LoggerFactory.getLogger(HsqlRecordReprocessor.class);
    private Connection connection = null;
    private final String table = "reprocess";
    /**
     * Ids are stored as varchar(32), so a generator's ids must fit in 32 characters.
     */
    private final String CREATE_TABLE = "CREATE TABLE reprocess (id varchar(32) NOT NULL PRIMARY KEY);";
    private final String DELETE_TABLE = "DROP TABLE IF EXISTS reprocess";
    private final String DROP_DB = "DROP SCHEMA PUBLIC CASCADE";
    private String dbName;

    private UniqueRecordReprocessorGenerator unique;

    /**
     * hsqlFile must be a full JDBC URL that begins with jdbc:hsqldb:, since it goes to
     * DriverManager unchanged and deleteDB strips exactly those first 12 characters.
     */
    public HsqlRecordReprocessor(String hsqlFile, String user, String password, UniqueRecordReprocessorGenerator unique) {
        dbName = hsqlFile;
        // Each saved state reaches the disk at once, so a later process finds it.
        hsqlFile += ";hsqldb.write_delay=false";
        this.unique = unique;
        try {
            if (dbExist(hsqlFile, user, password)) {
                isReprocess = true;
            } else {
                isReprocess = false;
                createDb(hsqlFile, user, password);
                createTable();
            }
        } catch (SQLException e) {
            logger.error("Se produjo un error con la db" + e.getMessage());
        }
        // The connection is null only when creating the database threw, and this check then
        // rejects the instance.
        Utils.assertNotNull(connection, "Error al gestionar la conexion a la db");
    }

    private boolean dbExist(String hsqlFile, String user, String password) {
        try {
            // With ifexists=true HSQLDB refuses to connect to a database that is not there instead
            // of creating it, so a failure here means a first run.
            connection = DriverManager.getConnection(hsqlFile + ";ifexists=true", user, password);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
    private void createDb(String hsqlFile, String user, String password) throws SQLException {
        connection = DriverManager.getConnection(hsqlFile, user, password);
    }
    private void deleteDB() throws SQLException {
        logger.debug("Eliminacion de db: " + dbName);
        Statement statement = connection.createStatement();
        statement.executeUpdate(DELETE_TABLE);
        // The table is dropped before the schema; the database is shut down, so a new connection
        // finds none, and then its files are deleted from disk.
        statement.executeUpdate(DROP_DB);
        statement.executeUpdate("SHUTDOWN");
        statement.close();
        // Quita el prefijo "jdbc:hsqldb:" de la URL para obtener la ruta de los archivos
        String file = dbName.substring(12);
        File f = new File(file + ".properties");
        f.delete();
        f = new File(file + ".log");
        f.delete();
        f = new File(file+".script");
        f.delete();
        f = new File(file+".tmp");
        f.delete();
    }

    @Override
    public boolean saveSuccessfulRecord(Record record) {
        try {
            // The id is the table's primary key, so saving an id that is already stored throws and
            // returns false, as does any other SQL error.
            saveRecord(unique.id(record));
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean alreadyProcessedRecord(Record record) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT id FROM reprocess WHERE id=?;")) {
            statement.setString(1, unique.id(record));
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                logger.debug("DEBUG: se encontr\u00c3\u00b3 en la tabla el registro:" + unique.id(record));
                return true;
            } else {
                logger.debug("DEBUG: no se encontr\u00c3\u00b3 en la tabla el registro:" + unique.id(record));
                return false;
            }
        } catch (SQLException e) {
            // A failed query is logged and treated as not found, so the record gets processed
            // again.
            logger.debug(e.toString());
            return false;
        }
    }

    @Override
    public void deleteStateRecords() {
        try {
            // Errors while dropping are only logged, and the files are deleted only if every
            // statement before them succeeded.
            deleteDB();
        } catch (SQLException e) {
            logger.debug(e.toString());
        }
    }

    @Override
    public RecordReprocessor unique(UniqueRecordReprocessorGenerator unique) {
        this.unique = unique;
        return this;
    }

    @Override
    public boolean isReprocess() {
        return isReprocess;
    }

    private void createTable() throws SQLException {
        logger.debug("Se ejecuta sentencia: " + CREATE_TABLE);
        executeQueries(CREATE_TABLE);
    }

    private void saveRecord(String id) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("INSERT INTO reprocess VALUES (?);");
        statement.setString(1, id);
        statement.executeUpdate();
        statement.close();
    }

    private void executeQueries(String query) throws SQLException {
        Statement statement = connection.createStatement();
        statement.executeUpdate(query);
        statement.close();
    }
}
