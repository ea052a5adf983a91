/*
 * Test base that starts three local Jetty stubs before a test class runs and stops them
 * afterwards, then lets tests send a request through a looked-up message sender and read back the
 * request text from the echo reply.
 */
package coop.bancocredicoop.junit.jetty;

import coop.bancocredicoop.common.annotation.AnnotatedRequest;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.esb.integration.EchoResponse;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.service.load.ServiceProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;

public class JettyHttpServer {

    /**
     * JUnit runs this once per test class, subclasses included, before any test; the servers start
     * on 8090, 8091 and 8092 in that order.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        
        JettyRunnerXML.startServer();
        JettyRunnerJSON.startServer();
        JettyRunnerRequestEcho.startServer();
        
    }
    @AfterClass
    public static void stopServer() throws Exception {
        
        JettyRunnerXML.shutdownServer();
        JettyRunnerJSON.shutdownServer();
        JettyRunnerRequestEcho.shutdownServer();
        
    }
    
    public String getRequestSent(AnnotatedRequest apiRequest) throws ServiceException{
        // The name must be registered with ServiceProvider, and the cast fails if it maps to
        // something other than a MessageSender.
        MessageSender sender = (MessageSender) ServiceProvider.getInstance().lookupService("httpRequestEchoMessageSender");
        EchoResponse result = (EchoResponse) sender.send(apiRequest, EchoResponse.class);
        return result.getRequest();
    }
    
}
