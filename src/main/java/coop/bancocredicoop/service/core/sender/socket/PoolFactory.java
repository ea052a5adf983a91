package coop.bancocredicoop.service.core.sender.socket;

import coop.bancocredicoop.service.core.request.ChannelImpl;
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
		return new GenericObjectPool(new BasePoolableObjectFactory() {
			public Object makeObject() throws Exception {
				return (ChannelImpl) Class.forName(clazz)
						.getConstructor(String.class, int.class, String.class, int.class)
						.newInstance(poolable.getHost(), poolable.getPort(), poolable.getSinchronizedType(), poolable.getTimeout());
			}
		});
	}
}
