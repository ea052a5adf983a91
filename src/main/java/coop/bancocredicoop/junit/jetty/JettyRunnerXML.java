/*
 * Starts and stops a Jetty server on port 8090 that hands every request to a MainHandlerXML,
 * keeping the server in a static field shared by both methods.
 */
package coop.bancocredicoop.junit.jetty;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;

public class JettyRunnerXML {

    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server(8090);        
        server.setStopAtShutdown(true);
        server.setHandler(create());
        server.start();
    }
    
    private static Handler create() {

        return new MainHandlerXML();
    }

    @AfterClass
    public static void shutdownServer() throws Exception {
        // Requires startServer to have run first, since only it sets the field.
        server.stop();
    }
}
