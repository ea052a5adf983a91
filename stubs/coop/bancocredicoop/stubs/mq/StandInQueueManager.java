/*
 * Stand-in for an IBM MQ queue manager (server), which can't be had here. MQFactory hands out one
 * of these instead of connecting when its setting MQFactory.QUEUE_MANAGER names this class. It
 * connects nowhere: the queues of each queue manager (by host, port and name) live in this JVM.
 * It serves what MQChannel calls on IBM's classes: accessQueue, put (a message id is given to a
 * message put without one), get matching the message id and correlation id set on the message
 * (none set: the first message), waiting waitInterval ms with MQGMO_WAIT, close, disconnect and
 * isConnected. A queue is made on first access. Kept out of the jar.
 */
package coop.bancocredicoop.stubs.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import sun.reflect.ReflectionFactory;

public class StandInQueueManager extends MQQueueManager {

	private static final Map<String, Map<String, LinkedList<MQMessage>>> SERVERS = new HashMap<String, Map<String, LinkedList<MQMessage>>>();

	// MQQueueManager's constructors connect to a server, so connect makes the instance without
	// them: fields get no initializers and are set there.
	private String server;
	private Map<String, LinkedList<MQMessage>> queues;
	private boolean connected;

	public static MQQueueManager connect(String queueManagerName, Hashtable properties) throws Exception {
		StandInQueueManager manager = (StandInQueueManager) ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(StandInQueueManager.class, Object.class.getDeclaredConstructor()).newInstance();
		manager.server = properties.get(MQC.HOST_NAME_PROPERTY) + ":" + properties.get(MQC.PORT_PROPERTY) + "/" + queueManagerName;
		synchronized (SERVERS) {
			manager.queues = SERVERS.computeIfAbsent(manager.server, s -> new HashMap<String, LinkedList<MQMessage>>());
		}
		manager.connected = true;
		return manager;
	}

	private StandInQueueManager() throws MQException {
		super(null);
	}

	public synchronized MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		return accessQueue(queueName, openOptions, null, null, null);
	}

	public synchronized MQQueue accessQueue(String queueName, int openOptions, String queueManagerName,
			String dynamicQueueName, String alternateUserId) throws MQException {
		if (!connected) {
			throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_CONNECTION_BROKEN, this);
		}
		synchronized (queues) {
			// openOptions are ignored, so any queue allows both put and get; MQ refuses a get on a
			// queue that was not opened for input.
			return new Queue(queues.computeIfAbsent(queueName, q -> new LinkedList<MQMessage>()));
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}

	public void close() {
	}

	public String toString() {
		return "StandInQueueManager[" + server + "]";
	}

	private static class Queue extends MQQueue {

		private final LinkedList<MQMessage> messages;

		Queue(LinkedList<MQMessage> messages) {
			this.messages = messages;
		}

		public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
			if (Arrays.equals(message.messageId, MQC.MQMI_NONE)) {
				message.messageId = Arrays.copyOf(UUID.randomUUID().toString().getBytes(), MQC.MQMI_NONE.length);
			}
			synchronized (messages) {
				messages.add(copy(message, new MQMessage()));
				messages.notifyAll();
			}
		}

		public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
			long end = System.currentTimeMillis() + ((options.options & MQC.MQGMO_WAIT) != 0 ? options.waitInterval : 0);
			synchronized (messages) {
				while (true) {
					for (Iterator<MQMessage> i = messages.iterator(); i.hasNext();) {
						MQMessage queued = i.next();
						// Both the message id and the correlation id are always matched, and
						// options.matchOptions is ignored; in the MQ classes those options decide
						// which ids count.
						if (matches(message.messageId, queued.messageId) && matches(message.correlationId, queued.correlationId)) {
							i.remove();
							copy(queued, message);
							return;
						}
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_NO_MSG_AVAILABLE, this);
					}
					try {
						messages.wait(left);
					} catch (InterruptedException e) {
						throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_NO_MSG_AVAILABLE, this, e);
					}
				}
			}
		}

		/**
		 * An empty body: the queue stays usable after close, whereas after MQQueue.close a later
		 * put or get fails.
		 */
		public void close() {
		}

		private static boolean matches(byte[] wanted, byte[] id) {
			return Arrays.equals(wanted, MQC.MQMI_NONE) || Arrays.equals(wanted, id);
		}

		private MQMessage copy(MQMessage from, MQMessage to) throws MQException {
			try {
				byte[] data = new byte[from.getMessageLength()];
				from.seek(0);
				from.readFully(data);
				to.clearMessage();
				to.write(data);
				to.seek(0);
			} catch (IOException e) {
				throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_ENVIRONMENT_ERROR, this, e);
			}
			to.messageId = from.messageId;
			to.correlationId = from.correlationId;
			to.replyToQueueName = from.replyToQueueName;
			to.characterSet = from.characterSet;
			to.encoding = from.encoding;
			to.format = from.format;
			return to;
		}
	}
}
