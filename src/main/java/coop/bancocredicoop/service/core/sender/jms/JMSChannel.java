/*
 * A JMS request/reply channel reached through a JNDI naming service at host:port. open() looks up
 * a connection factory and two queues, builds a non-transacted session, starts the connection and
 * draws one correlation id for the channel. send() puts a text message on the send queue naming
 * the reply queue and carrying that id, and receive() waits up to the transmission timeout for a
 * reply with the same id. open() must come before send() or receive(), since both dereference
 * session on their first line. close() releases the session before the connection.
 */
package coop.bancocredicoop.service.core.sender.jms;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;

import java.util.Hashtable;
import java.util.Random;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JMSChannel extends ChannelImpl {

    private static Logger logger = LoggerFactory.getLogger(JMSChannel.class.getName());
    /**
     * Connection, session and both Queue objects are set only by open() and are shared by send(),
     * receive() and close().
     */
    private QueueConnection conn;
    private QueueSession session;
    private Queue receiverQueue;
    private Queue senderQueue;

    private String sendQueue;
    private String replyQueue;
    private String name;
    private String queueManagerName;
	/**
	 * Set once per open() and shared by send() and receive(), so every request made between one
	 * open() and close() carries the same id.
	 */
	private String correlationID;
    
    public JMSChannel(){}

	/**
	 * Host, port, timeout and synchronisation type go to ChannelImpl; open() later reads host and
	 * port back through getHost() and getPort().
	 */
	public JMSChannel(String sendQueue, String replyQueue, String name, String queueManagerName, 
			String host, int port, int timeout, String sinchronizedType) {
		super(host,port,timeout,sinchronizedType);
		this.sendQueue = sendQueue;
		this.replyQueue = replyQueue;
		this.name = name;
		this.queueManagerName = queueManagerName;
	}
	
	public void setSendQueue(String sendQueue) {
		this.sendQueue = sendQueue;
	}
    
	public void setReplyQueue(String replyQueue) {
		this.replyQueue = replyQueue;
	}
	
	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}

	public void open() throws ConnectionServiceException {
		
        try {
            java.util.Hashtable<String, String> properties = 
            				new java.util.Hashtable<String, String>();
            
            properties.put(Context.INITIAL_CONTEXT_FACTORY,"org.jnp.interfaces.NamingContextFactory");
            properties.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
            // Host and port are joined with a colon, so host "srv" with port 1099 gives the
            // provider URL "srv:1099".
            properties.put(Context.PROVIDER_URL, getHost() + ":" + getPort());
            javax.naming.InitialContext iniCtx = new javax.naming.InitialContext(properties);
            
            // The configured queue manager name is used as the JNDI name of the connection
            // factory, not as a queue.
            QueueConnectionFactory qcf = (QueueConnectionFactory)iniCtx.lookup(getQueueManagerName());
            
        	this.senderQueue = (Queue)iniCtx.lookup(getSendQueue());
        	this.receiverQueue = (Queue)iniCtx.lookup(getReplyQueue());
        	
            conn = qcf.createQueueConnection();

            // false makes the session non-transacted, and AUTO_ACKNOWLEDGE acknowledges each
            // message as soon as receive() hands it over.
            session = conn.createQueueSession(false,javax.jms.Session.AUTO_ACKNOWLEDGE);

            // Message delivery on a JMS connection stays suspended until start(), so without this
            // receive() would only time out.
            conn.start();
            
            // A fresh id on every open() keeps replies meant for an earlier opening from matching
            // this one.
            this.correlationID = createCorrelationID();
            	
		} catch (Exception e) {

			logger.error("Error inicializando la coneccion ",e);
			throw new ConnectionServiceException("ERRCONN",e);
		}
    }

    public void send(final Message message) throws ServiceException {
    	logger.debug("Session sen" + session.hashCode());
        try {
        	QueueSender send = session.createSender(senderQueue); 

            TextMessage tm = session.createTextMessage(message.getText());
            // The reply-to header names the queue that receive() later filters by correlation id.
            tm.setJMSReplyTo(receiverQueue);
            tm.setJMSCorrelationID(correlationID);

            send.send(tm);

            logger.debug("Se ha enviado el mensaje [" + tm.getText() + "] id["+ tm.getJMSCorrelationID() +"]");	
        } catch (JMSException e) {
			logger.error("Error enviando el mensaje ",e);
			ServiceException se = ExceptionFactory.createServiceException("ERROR-00205: " + e.getMessage(),e);
			// Stage 1 marks a failure while sending; receive() marks its failures with stage 2.
			se.setInteractionStage(1);
			throw se;
        }
        
    }

    public Message receive() throws ServiceException {
        
       try {
			logger.debug("Session rec" + session.hashCode());

			// only the reply carrying this channel's correlation id is taken
        	QueueReceiver receiver = session.createReceiver(receiverQueue, "JMSCorrelationID = '" + correlationID + "'");

            // JMS receive(long) returns null when the timeout passes, and null is not a
            // TextMessage, so a timeout ends in the invalid-message branch below.
            javax.jms.Message m = receiver.receive(getTransmitionTimeout());

			if (!(m instanceof TextMessage)) {

                logger.debug("Se ha recibido un mensaje invalido. Message [" + m + "]");

                ServiceException se = ExceptionFactory.createServiceException("Se recibio un mensaje invalido.");
                se.setInteractionStage(2);
                throw se;
			}

            TextMessage txt = (TextMessage)m;

            logger.debug("Se ha recibido el mensaje[" + txt.getText() + "] id["+ txt.getJMSCorrelationID() +"]");

            return MessageImpl.newInstance(txt.getText());

	    } catch (JMSException e) {
	    	logger.error("Error recibiendo el mensaje ",e);
            ServiceException se = ExceptionFactory.createServiceException(e.getMessage());
            se.setInteractionStage(2);
            throw se;
	    }
    }

	/**
	 * The session is closed before its connection; a failure is only printed, so close() never
	 * throws to its caller.
	 */
	public void close(){
		try {
			if (session != null) {
				session.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
	
	public String getSendQueue() {
		return sendQueue;
	}

	public String getReplyQueue() {
		return replyQueue;
	}

	public String getName() {
		return name;
	}

	public String getQueueManagerName() {
		return queueManagerName;
	}	
	
	/**
	 * Hex form of a random long, for example 255 gives "ff" and -1 gives "ffffffffffffffff": at
	 * most 16 digits and no leading zeros.
	 */
	private String createCorrelationID() {
        Random random = new Random();
        long randomLong = random.nextLong();

        return Long.toHexString(randomLong);
    }
}
