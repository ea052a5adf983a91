/*
 * Keeps JMSChannel's queue names, constructors and transmission timeout but carries messages
 * through an MQ queue manager instead of a JMS session. open() connects only when there is no live
 * connection, send() puts the request on the send queue with the reply queue named and remembers
 * the put message, and receive() takes from the reply queue the message whose correlation id
 * equals that message's id. send() must therefore run before receive() on the same instance.
 * close() disconnects, so the next open() connects again.
 */
package coop.bancocredicoop.service.core.sender.mqseries;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.jms.JMSChannel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQChannel extends JMSChannel {

    private static Logger logger = LoggerFactory.getLogger(MQChannel.class.getName());
    private MQQueueManager queueManager;
    /**
     * Last message put by send(); receive() reads its messageId to pick the matching reply.
     */
    private MQMessage messageSended;
    
	public MQChannel() {
		super();
	}
	
	public MQChannel(String sendQueue, String replyQueue, String name,
			String queueManagerName, String host, int port, int timeout, String sinchronizedType) {
		super(sendQueue, replyQueue, name, queueManagerName,host,port,timeout,sinchronizedType);
	}

	public void open() throws ConnectionServiceException 
	{
		// An existing connected queue manager is reused, so open() only connects on the first call
		// or after close().
		if (queueManager == null || !queueManager.isConnected())
		{
			try{		
				queueManager = MQFactory.createConnection(this);
			}catch(MQException e){
				// The MQ error becomes a ConnectionServiceException so MessageSender moves on to
				// the next channel.
				throw new ConnectionServiceException("ERROR-00203 " + e.getMessage(),"ERRCONN");
			}
		}
	}

	public void send(final Message message) throws ServiceException {
		
		// Opens the queue for output and fails instead of waiting if the queue manager is shutting
		// down.
		int openOptions = com.ibm.mq.MQC.MQOO_OUTPUT | com.ibm.mq.MQC.MQOO_FAIL_IF_QUIESCING;

		try {
			MQQueue inputQueue = queueManager.accessQueue(getSendQueue(),
					openOptions);

			MQMessage message2send = new MQMessage();

			// MQMI_NONE asks the queue manager to give the message a new unique id on put; that id
			// is what receive() matches on.
			message2send.messageId = MQC.MQMI_NONE;
			message2send.correlationId = MQC.MQMI_NONE;
			message2send.replyToQueueName = getReplyQueue();
			message2send.writeString(message.getText());

			MQPutMessageOptions pmo = new MQPutMessageOptions(); 

			inputQueue.put(message2send, pmo);
			// Stored only after a successful put, so a failed send leaves the previous message as
			// the one replies are matched against.
			messageSended = message2send;
			
			// Only the queue handle is closed here; the queue manager connection stays open for
			// receive().
			inputQueue.close();
			logger.debug("Sended [" + message.getText() + "]" + "(" + queueManager + ")");

		} catch (MQException e) {
			// Unlike JMSChannel.send(), both failures here are ConnectionServiceException, so
			// MessageSender treats a failed put as a channel failure and tries the next channel.
			throw new ConnectionServiceException("ERROR-00203 "+ e.getMessage(),"ERRCONN");
		} catch (IOException e) {
			throw new ConnectionServiceException(e.getMessage(),"ERRCONN");
		}
	}

	public Message receive() throws ServiceException {

		// Input uses the queue's default sharing mode, and inquire access is requested as well.
		int openOptions = MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_INQUIRE | MQC.MQOO_FAIL_IF_QUIESCING;
		
		String msgText = null;

		try {
			MQQueue replyQueue = queueManager.accessQueue(getReplyQueue(),openOptions, null, null, null);

			MQMessage retrievedMessage = new MQMessage();

			// the reply is matched by the id of the message sent last
			retrievedMessage.correlationId = messageSended.messageId;

			// configure the message options
			MQGetMessageOptions gmo = new MQGetMessageOptions();

			// wait for a matching message until the transmission timeout elapses
			gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_CONVERT | MQC.MQGMO_FAIL_IF_QUIESCING;

			// The same timeout JMSChannel passes to JMS receive(long); both read it as
			// milliseconds.
			gmo.waitInterval = getTransmitionTimeout();

			// If no matching message arrives within the interval, get throws MQException, which
			// becomes the ERROR-00206 exception below.
			replyQueue.get(retrievedMessage, gmo);

			replyQueue.close();

			int msglen = retrievedMessage.getMessageLength();
			// The whole message body is read as one string.
			msgText = retrievedMessage.readString(msglen);
			
			// These replies are returned as normal text, not thrown; for example "OFSERROR_TIMEOUT
			// x" comes back as "ERROR-00004 OFSERROR_TIMEOUT x".
			if (msgText.startsWith("OFSERROR_TIMEOUT") || msgText.startsWith("OFSERROR_PROCESS")){
				msgText = "ERROR-00004 " + msgText;
			}

		} catch (MQException e) {
			ServiceException se = ExceptionFactory.createServiceException(e.getMessage(), "ERROR-00206");
			se.setInteractionStage(2);
			throw se;
		} catch (IOException e) {
			ServiceException se = ExceptionFactory.createServiceException(e.getMessage());
			se.setInteractionStage(2);
			throw se;
		}
		
		logger.debug("Readed [" + msgText + "]" + "(" + queueManager + ")");
		
		return MessageImpl.newInstance(msgText);
	}

	/**
	 * The connection is disconnected before the manager object is closed; a failure is logged at
	 * info level and never reaches the caller.
	 */
	public void close() {
		
		try {
			if (queueManager != null) {
				queueManager.disconnect();
				queueManager.close();
			}
		} catch (MQException e) 
		{
			logger.info("Problemas al tratar de desconectar con el Queque manager " + this.toString());
		}
	}

	public String toString() {
		return super.toString();
	}
}
