/*
 * Builds commons-pool GenericObjectPools whose objects are channels created by reflection from a
 * class name. There is one builder per kind: socket channels configured from a PoolableChannel,
 * and MQ channels configured from an MQPoolableChannel. The shared singleton keeps no state of its
 * own.
 */
package coop.bancocredicoop.service.core.sender.socket;

import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.MQPoolableChannel;
import coop.bancocredicoop.service.core.request.PoolableChannel;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Builds the pools of channels that the poolable channels borrow from.
 */
public class PoolFactory {

	private static final PoolFactory instance = new PoolFactory();

	public static PoolFactory getInstance() {
		return instance;
	}

	/**
	 * A pool of channels of the class named clazz, each made with the host, port, sinchronized
	 * type and timeout of the poolable channel.
	 */
	public ObjectPool createSocketPool(final PoolableChannel poolable, final String clazz) {
		// The pool uses GenericObjectPool's default settings and only makeObject is overridden, so
		// borrowing when no idle channel exists creates a new one.
		return new GenericObjectPool(new BasePoolableObjectFactory() {
			public Object makeObject() throws Exception {
				// The named class needs a public (String, int, String, int) constructor and must
				// be a ChannelImpl, otherwise makeObject throws and the borrow fails. The poolable
				// is read at each creation, so each new channel gets its values as they are at
				// that moment.
				return (ChannelImpl) Class.forName(clazz)
						.getConstructor(String.class, int.class, String.class, int.class)
						.newInstance(poolable.getHost(), poolable.getPort(), poolable.getSinchronizedType(), poolable.getTimeout());
			}
		});
	}

	/**
	 * A pool of MQ channels of the class named clazz, each made with the queues, channel name,
	 * queue manager, host, port, timeout and sinchronized type of the poolable channel.
	 */
	public ObjectPool createMQPool(final MQPoolableChannel poolable, final String clazz) {
		return new GenericObjectPool(new BasePoolableObjectFactory() {
			public Object makeObject() throws Exception {
				// Needs a public constructor taking four Strings, a String host, two ints and a
				// String, in exactly this argument order.
				return (ChannelImpl) Class.forName(clazz)
						.getConstructor(String.class, String.class, String.class, String.class, String.class, int.class, int.class, String.class)
						.newInstance(poolable.getSendQueue(), poolable.getReplyQueue(), poolable.getName(), poolable.getQueueManagerName(),
								poolable.getHost(), poolable.getPort(), poolable.getTimeout(), poolable.getSinchronizedType());
			}
		});
	}
}
