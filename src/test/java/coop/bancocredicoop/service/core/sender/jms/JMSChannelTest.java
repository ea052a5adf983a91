/*
 * Checks that JMSChannel sends a request and picks the reply carrying its correlation id. The test
 * starts an embedded ActiveMQ broker and binds its factory and queues in a naming context under
 * the names given to the channel. A listener answers each request on its reply-to queue. The
 * second test calls the private createCorrelationID by reflection.
 */
package coop.bancocredicoop.service.core.sender.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;

public class JMSChannelTest {

	@Test
	public void theReplyCarryingTheRequestsCorrelationIdComesBack() throws Exception {
		BrokerService broker = new BrokerService();
		// No persistence and no JMX, so the broker leaves nothing behind.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 picks a free port; the actual URI is read back for the factory.
		String url = broker.addConnector("tcp://127.0.0.1:0").getConnectUri().toString();
		broker.start();
		// the JBoss naming server (JNP stand-in) holds the broker's connection factory and queues
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		env.put(Context.PROVIDER_URL, "127.0.0.1:1099");
		InitialContext naming = new InitialContext(env);
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(url);
		// Bound under the names the JMSChannel constructor receives: QMJMS, queue/pedidos and
		// queue/respuestas.
		naming.rebind("QMJMS", factory);
		naming.rebind("queue/pedidos", new ActiveMQQueue("PEDIDOS"));
		naming.rebind("queue/respuestas", new ActiveMQQueue("RESPUESTAS"));

		Connection responder = factory.createConnection();
		try {
			final Session session = responder.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createConsumer(new ActiveMQQueue("PEDIDOS")).setMessageListener(request -> {
				try {
					MessageProducer producer = session.createProducer(request.getJMSReplyTo());
					// A reply with another correlation id goes out first; the channel must skip it
					// and return the matching one.
					TextMessage other = session.createTextMessage("ajena");
					other.setJMSCorrelationID("otro");
					producer.send(other);
					TextMessage reply = session.createTextMessage("OK " + ((TextMessage) request).getText());
					// Copies the request's correlation id, which is how the channel finds its
					// reply.
					reply.setJMSCorrelationID(request.getJMSCorrelationID());
					producer.send(reply);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			responder.start();

			JMSChannel channel = new JMSChannel("queue/pedidos", "queue/respuestas", "SVRCONN", "QMJMS", "127.0.0.1", 1099, 5000, null);
			MessageSender sender = new MessageSender(Arrays.asList(channel));
			assertEquals("OK saldo 123", sender.send(MessageImpl.newInstance("saldo 123")).getText());
		} finally {
			responder.close();
			broker.stop();
		}
	}

	@Test
	public void channelsOpenedInTheSameMillisecondGetTheirOwnCorrelationIds() throws Exception {
		Method create = JMSChannel.class.getDeclaredMethod("createCorrelationID");
		create.setAccessible(true);
		// Two channels created back to back may share a millisecond, yet their ids must differ.
		assertNotEquals(create.invoke(new JMSChannel()), create.invoke(new JMSChannel()));
	}
}
