/*
 * Record whose payload is a JDBC ResultSet, together with its header.
 */
package coop.bancocredicoop.service.batch;

import java.sql.ResultSet;

public class JdbcRecord extends GenericRecord<ResultSet> {

    public JdbcRecord(Header header, ResultSet payload) {
        super(header, payload);
    }

}
