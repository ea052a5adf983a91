/*
 * Builds an Ektorp HTTP client from values given earlier through the setters, then checks that the
 * server answers before returning the client. createHC applies host, port, pool size and both
 * timeouts, and adds user and password only when they are non-null. The password is passed through
 * the configured CipherStrategy first. A HEAD request to the root path then tests the client.
 * dbName has no part in building the client and appears only in the failure message.
 */
package coop.bancocredicoop.service.couchdb;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.services.security.strategy.CipherStrategy;
import coop.bancocredicoop.services.security.strategy.PlainStrategy;

import org.ektorp.http.HttpClient;
import org.ektorp.http.StdHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientFactory {

    private static final Logger LOG = LoggerFactory.getLogger(HttpClientFactory.class);

    /**
     * host, port and maxConnections have no initial values: host stays null and the two ints stay
     * 0 until their setters run.
     */
    private String host;
    private int port;
    private String dbName;
    private int maxConnections;
    private int connectionTimeout = 1000;
    private int socketTimeout = 10000;
    /**
     * Starts as PlainStrategy; setStrategy can swap in another CipherStrategy, whose apply turns
     * the configured pass into the password given to the builder.
     */
    private CipherStrategy strategy = new PlainStrategy();

    /**
     * Both start null, so a factory whose setUser and setPass never ran builds a client without
     * credentials; each is checked on its own, so one can be set without the other.
     */
    private String user = null;
    private String pass = null;

    public HttpClient createHC() throws ServiceException {

        // Only connection settings are logged; user and pass are left out.
        LOG.debug("host: {}", host);
        LOG.debug("port: {}", port);
        LOG.debug("maxConnections: {}", maxConnections);
        LOG.debug("connectionTimeout: {}", connectionTimeout);
        LOG.debug("socketTimeout: {}", socketTimeout);

        final StdHttpClient.Builder builder = new StdHttpClient.Builder();
        builder.host(host).port(port).maxConnections(maxConnections)
                .connectionTimeout(connectionTimeout)
                .socketTimeout(socketTimeout);
        if (user != null) {
            builder.username(user);
        }
        if (pass != null) {
            builder.password(getStrategy().apply(pass));
        }
        final HttpClient client = builder.build();
        // Each call builds and tests a new client; on success it is returned still open, so
        // closing it is left to the caller.
        testConnect(client);
        return client;
    }

    private void testConnect(final HttpClient client) throws ServiceException {
        try {
            // The returned response is not examined; only an exception thrown by the request
            // counts as a failure.
            client.head("/");
        } catch (final Exception e) {
            // Any exception, runtime ones included, becomes a ServiceException, and the client
            // that was built is shut down and not returned.
            client.shutdown();
            throw ExceptionFactory.createServiceException(String.format("Cannot connect to CouchDb@%s:%s:%s", host, port, dbName), e);
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public void setMaxConnections(final int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(final int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public void setPass(final String pass) {
        this.pass = pass;
    }

    public void setDbName(final String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    public CipherStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(final CipherStrategy strategy) {
        this.strategy = strategy;
    }

}
