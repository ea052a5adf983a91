/*
 * Sends requests through a pooled MQ channel over StandInQueueManager. It checks the correlated
 * reply, the prefix put on a timeout reply, and the error when nobody answers. responder connects
 * to the named queue manager and serves a fixed list of replies on its own thread, one per
 * request.
 */
package coop.bancocredicoop.service.core.sender.mqseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.MQPoolableChannel;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.stubs.mq.StandInQueueManager;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

public class MQChannelTest {

	private static final String HOST = "127.0.0.1";
	// nothing listens there: the stand-in queue manager connects nowhere
	private static final int PORT = 1414;

	private static MessageSender sender(String queueManager) {
		// Set before the channel is built, naming StandInQueueManager as the queue manager class
		// for MQFactory.
		System.setProperty(MQFactory.QUEUE_MANAGER, StandInQueueManager.class.getName());
		MQPoolableChannel channel = new MQPoolableChannel("PEDIDOS", "RESPUESTAS", "SVRCONN", queueManager, HOST, PORT, 1000, null);
		channel.setClazz(MQChannel.class.getName());
		return new MessageSender(Arrays.asList(channel));
	}

	/**
	 * The application behind the queue manager: answers each request on its reply queue, with the
	 * request's message id as correlation id.
	 */
	private static Thread responder(String queueManager, final String... replies) throws Exception {
		Hashtable properties = new Hashtable();
		properties.put(MQC.HOST_NAME_PROPERTY, HOST);
		properties.put(MQC.PORT_PROPERTY, PORT);
		final MQQueueManager manager = StandInQueueManager.connect(queueManager, properties);
		Thread thread = new Thread(() -> {
			try {
				for (String reply : replies) {
					MQMessage request = new MQMessage();
					MQGetMessageOptions gmo = new MQGetMessageOptions();
					// Each get waits up to 5000 ms for a request before the thread fails.
					gmo.options = MQC.MQGMO_WAIT;
					gmo.waitInterval = 5000;
					manager.accessQueue("PEDIDOS", MQC.MQOO_INPUT_AS_Q_DEF).get(request, gmo);
					MQMessage answer = new MQMessage();
					// The request's message id becomes the reply's correlation id, which is what
					// the channel waits for.
					answer.correlationId = request.messageId;
					// The reply is the prefix followed by the request text, giving "OK saldo".
					answer.writeString(reply + request.readString(request.getMessageLength()));
					manager.accessQueue(request.replyToQueueName, MQC.MQOO_OUTPUT).put(answer, new MQPutMessageOptions());
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}

	@Test
	public void aRequestGetsTheReplyCorrelatedToItThroughAPooledChannel() throws Exception {
		Thread responder = responder("QM1", "OK ", "OFSERROR_TIMEOUT ");
		MessageSender sender = sender("QM1");
		assertEquals("OK saldo", sender.send(MessageImpl.newInstance("saldo")).getText());
		// A reply holding OFSERROR_TIMEOUT comes back with ERROR-00004 put in front.
		assertEquals("ERROR-00004 OFSERROR_TIMEOUT saldo", sender.send(MessageImpl.newInstance("saldo")).getText());
		// Waits up to five seconds for the responder to finish its replies.
		responder.join(5000);
	}

	@Test
	public void noReplyInTimeIsAServiceExceptionCarryingMQsReason() throws Exception {
		try {
			// No responder serves QM2, so no reply arrives in time.
			sender("QM2").send(MessageImpl.newInstance("saldo"));
			fail();
		} catch (ServiceException e) {
			// The message must include MQ's reason code 2033.
			assertTrue(e.getMessage(), e.getMessage().contains("2033"));
		}
	}
}
