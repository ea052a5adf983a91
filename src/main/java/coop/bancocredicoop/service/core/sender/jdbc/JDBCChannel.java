/*
 * Runs a SELECT statement over JDBC and returns its rows as a serialized message. open() loads the
 * driver class held in dbDriver and connects, using the host as the JDBC URL. send() checks that
 * the text starts with SELECT, then prepares and executes it and keeps the statement and result
 * set in fields. receive() walks that result set into rows of name/value fields, serializes them,
 * wraps the string in a ResponseTO and serializes it again. Because con, ps and rs are shared
 * fields, the calls must run in the order open, send, receive on one instance, and close() closes
 * the connection if one was opened.
 */
package coop.bancocredicoop.service.core.sender.jdbc;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.socket.Parser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCChannel extends ChannelImpl {

    private static Logger logger = LoggerFactory.getLogger(JDBCChannel.class.getName());

    public static final String ERRSTMNT = "La sentencia SQL no es valida.";

    private Connection con;
    private ResultSet rs;
    private PreparedStatement ps;
    private String dbDriver;
    private String dbUser;
    private String dbPassword;
    /**
     * Set from the sent message's isParseable() on every send().
     */
    public boolean parseable = false;

    public JDBCChannel() {
        super();
    }

    public JDBCChannel(String host, int port,String sinchronizedType) {
        super(host, port,sinchronizedType);
    }

    public JDBCChannel(String host, int port, int timeout) {
        super(host, port, timeout);
    }

    public JDBCChannel(String host, int port,String sinchronizedType, int timeout) {
        super(host, port,sinchronizedType, timeout);
    }

    /**
     * A SQLException from closing is logged and swallowed, so close() never throws.
     */
    public void close() {
        try {
            logger.debug("Cerrando conexion a la BD ...");
            if (con != null) {
                con.close();
            }
            logger.debug("Conexion cerrada.");

        } catch (SQLException e) {
            logger.error(e.getMessage());
        }
    }

    /*
     * Carga el driver y abre la conexion a la base usando el host como URL.
     */
    public void open()throws ConnectionServiceException {
        try {
            logger.debug("Intentando cargar el conector...");
            // Class.forName loads the driver class so DriverManager can find it when the
            // connection is requested; a missing class lands in the catch below.
            Class.forName(getDbDriver());
            logger.debug("Conectando a la base...");
            con = DriverManager.getConnection(getHost(), getDbUser(), getDbPassword());
            logger.debug("Conexion a BD establecida");

        } catch (Exception e) {
            // Any failure, such as ClassNotFoundException or SQLException, becomes a
            // ConnectionServiceException with code ERRCONN, with the original exception as its
            // cause and interaction stage 0.
            ConnectionServiceException iexc = new ConnectionServiceException(e.getMessage(),"ERRCONN");
            iexc.initCause(e);
            iexc.setInteractionStage(0);
            logger.info("Error al intentar abrir el JDBCChannel", e);
            throw iexc;
        }
    }

    /*
     * Devuelve el resultado de la sentencia ejecutada como mensaje.
     */
    public Message receive() throws ServiceException {
        // receiveData() already serializes the rows, so that string is wrapped in a ResponseTO and
        // serialized a second time before it becomes a Message.
        ResponseTO response = new ResponseTO(receiveData());

        return MessageImpl.newInstance(getSerializer().serializeResponse(response));
    }

    /*
     * Devuelve el resultado de la sentencia ejecutada, interpretado por el parser.
     */
    public MessageBase receive(Parser parser) throws ServiceException {
        ResponseTO response = new ResponseTO(receiveData());

        // Uses the same double serialization as receive(), but hands the final string to the given
        // parser instead of MessageImpl.
        return parser.parse(getSerializer().serializeResponse(response));
    }

    /*
     * Ejecuta la sentencia contenida en el texto del mensaje.
     */
    public void send(Message message) throws ServiceException {
        // Recorded before executing, so it is updated even when the statement is rejected or
        // fails.
        parseable = message.isParseable();
        try {
            // A false return means the text did not start with SELECT, and it is reported as
            // ERRSTMNT.
            if (!sendData(message.getText())) {
                throw ExceptionFactory.createServiceException(ERRSTMNT , "ERRSTMNT" );
            }
            logger.debug("Sended [" + message.getText() + "]("+getHost()+")");
        } catch (SQLException e) {
            logger.error("NO PUDO LLEVARSE A CABO EL ENVIO");
            // SQL errors from prepare or execute are reported with code ERRSND, with the
            // SQLException kept as the cause.
            ServiceException iexc= ExceptionFactory.createServiceException("ERROR-00205: "+ e.getMessage(),"ERRSND");
            iexc.initCause(e);
            logger.info("Error al intentar enviar por el JDBCChannel", e);
            throw iexc;
        }
    }

    /**
     * Ejecuta la sentencia si es un select.
     *
     * @param message sentencia SQL
     * @return false si la sentencia no es valida
     * @throws SQLException
     */
    public boolean sendData(String message) throws SQLException {
        // Validation comes first, so a non-SELECT text never reaches the connection, and ps and rs
        // keep their previous values.
        if (!validateMessage(message)) {
            return false;
        }
        // Requires open() or setCon() to have set con. Each call overwrites ps and rs, which are
        // what receive() reads next.
        ps = con.prepareStatement(message);
        ps.execute();
        rs = ps.getResultSet();
        return true;
    }

    /**
     * Se espera que la sentencia sea un select.
     */
    private boolean validateMessage(String message) {
        // Only the upper-cased start of the text is checked: 'select * from t' passes, but '
        // SELECT ...' with a leading space fails.
        message = message.toUpperCase();
        return (message.startsWith("SELECT"));
    }

    /**
     * Parsea el resultset de la sentencia ejecutada en el channel.
     *
     * @return el resultset serializado
     * @throws ServiceException
     */
    private String receiveData() throws ServiceException {
        ResultSetMetaData rsmd=null ;
        ResultSetDTO rsdto =new ResultSetDTO();
        try {
            // The metadata comes from the prepared statement, so its column names match the result
            // set that send() produced.
            rsmd= ps.getMetaData();

            while (rs.next()) {
                RowDTO row = new RowDTO();
                // Each row becomes one RowDTO with a FieldDTO per column, named after the column
                // and valued with getString. For example, columns ID and NAME give two fields in
                // every row.
                for(int i=1;i <= rsmd.getColumnCount();i++){//el index arranca en 1
                    FieldDTO field= new FieldDTO();
                    field.setName(rsmd.getColumnName(i));
                    field.setValue(rs.getString(i));
                    row.addField(field);
                }
                rsdto.addRow(row);
            }

        } catch (SQLException e) {
            // Any SQLException while reading the rows is reported with code ERRRCV.
            throw ExceptionFactory.createServiceException(e,"ERRRCV" ,2);
        }
        // An empty result still serializes, as a ResultSetDTO with no rows.
        String result =getSerializer().serializeResponse(rsdto);
        logger.debug("Received [" + result + "]"+ "("+getHost()+")");
        return result;
    }

    public Connection getCon() {
        return con;
    }

    /**
     * Setting con directly lets a caller skip open(), and send() then uses this connection as it
     * is.
     */
    public void setCon(Connection con) {
        this.con = con;
    }

    public ResultSet getRs() {
        return rs;
    }

    public void setRs(ResultSet rs) {
        this.rs = rs;
    }


    public String getDbUser() {
        return dbUser;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }


    public PreparedStatement getPs() {
        return ps;
    }

    public void setPs(PreparedStatement ps) {
        this.ps = ps;
    }

    public boolean isParseable() {
        return parseable;
    }

    public void setParseable(boolean parseable) {
        this.parseable = parseable;
    }

}
