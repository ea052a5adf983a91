/*
 * Opens an IBM MQ client connection for an MQChannel. It fills the connection Hashtable from the
 * channel, then either builds MQQueueManager directly or calls a connect method on a class named
 * by a system property.
 */
package coop.bancocredicoop.service.core.sender.mqseries;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.util.Hashtable;

/**
 * Conecta un MQChannel con su queue manager como cliente: host y port del channel, su nombre como
 * server-connection channel y su queueManagerName.
 */
public class MQFactory {

	/**
	 * Setting (system property) naming a class whose static connect(String, Hashtable) gives the
	 * queue manager instead of IBM's MQQueueManager; unset, MQQueueManager connects.
	 */
	public static final String QUEUE_MANAGER = "coop.bancocredicoop.mqseries.queueManager";

	private MQFactory() {
	}

	public static MQQueueManager createConnection(MQChannel channel) throws MQException {
		// The keys are MQC constants that the MQ client reads; the port is boxed as an Integer.
		Hashtable properties = new Hashtable();
		properties.put(MQC.HOST_NAME_PROPERTY, channel.getHost());
		properties.put(MQC.PORT_PROPERTY, Integer.valueOf(channel.getPort()));
		properties.put(MQC.CHANNEL_PROPERTY, channel.getName());
		properties.put(MQC.TRANSPORT_PROPERTY, MQC.TRANSPORT_MQSERIES_CLIENT);

		// Read on every call, so a change to the property takes effect on the next connection.
		String queueManager = System.getProperty(QUEUE_MANAGER);
		if (queueManager == null) {
			return new MQQueueManager(channel.getQueueManagerName(), properties);
		}
		try {
			return (MQQueueManager) Class.forName(queueManager).getMethod("connect", String.class, Hashtable.class)
					.invoke(null, channel.getQueueManagerName(), properties);
		} catch (Exception e) {
			// Any failure of the reflective path becomes an MQException with completion code
			// FAILED and reason ENVIRONMENT_ERROR, with e passed along. That includes a missing
			// class, no public static connect(String, Hashtable), a result that is not an
			// MQQueueManager, or an exception thrown by connect.
			throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_ENVIRONMENT_ERROR, channel, e);
		}
	}
}
