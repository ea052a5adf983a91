/*
 * Opens an HSQLDB connection for a record backup store at construction and holds a replaceable
 * generator that keys records.
 */
package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.common.util.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HsqlRecordBackupProcessor implements RecordBackupProcessor {

    private static Logger logger = LoggerFactory.getLogger(HsqlRecordBackupProcessor.class);
    private Connection connection = null;

    /**
     * The default key is the payload's toString; unique(..) replaces it and returns this so calls
     * can chain.
     */
    private UniqueRecordBackupGenerator unique = new UniqueRecordBackupGenerator() {
        @Override
        public String id(Record record) {
            return record.getPayload().toString();
        }
    };

    public HsqlRecordBackupProcessor(String hsqlFile, String user, String password) {

        try {
            // The jdbc:hsqldb: prefix is added here, so hsqlFile is a bare database path; on
            // SQLException the connection stays null and the check below rejects the instance.
            connection = DriverManager.getConnection("jdbc:hsqldb:"+hsqlFile, user, password);
        } catch (SQLException e) {
            logger.error("Se produjo un error con la conexion " + e.getMessage());
        }
        Utils.assertNotNull(connection, "No se pudo establecer una conexion con la base de backup");
    }

    @Override
    public boolean backup(Record record) {
        return false;
    }

    @Override
    public boolean alreadyProcessedRecord(Record record) {
        return false;
    }

    @Override
    public RecordBackupProcessor unique(UniqueRecordBackupGenerator unique) {
        this.unique = unique;
        return this;
    }
}
