/*
 * Uses the same lending scheme as the MQ variant, but over a host socket pool. Open builds the
 * pool once through PoolFactory.createSocketPool, using this channel and the setClazz value, then
 * borrows a ChannelImpl and opens it. Send and receive forward to that channel, and close returns
 * it. The pool is kept for later opens, so a clazz set after the first open has no effect.
 */
package coop.bancocredicoop.service.core.request;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.host.HostChannel;
import coop.bancocredicoop.service.core.sender.socket.PoolFactory;

import org.apache.commons.pool.ObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolableChannel extends HostChannel {
	
	private static Logger logger = LoggerFactory.getLogger(PoolableChannel.class.getName());
	private ObjectPool pool;
	private ChannelImpl channel;
	private String clazz;
	
	public PoolableChannel() 
	{
		super();
	}
	
	public PoolableChannel(String theHost, int thePort, int timeout) {
		super(theHost, thePort, timeout);
	}
	
	public PoolableChannel(String theHost, int thePort, String synchronizedType,
			int timeout) {
		super(theHost, thePort, synchronizedType, timeout);
	}
	
	public PoolableChannel(String theHost, int thePort, String synchronizedType) {
		super(theHost, thePort, synchronizedType);
	}
	
	public void close() {
		try {
			pool.returnObject(channel);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// A failed return is only printed. The reference is still dropped, so the channel cannot
		// be used again until the next open.
		channel = null;
	}
	
	public void open() throws ConnectionServiceException {
		try {
			createPool();
			channel = (ChannelImpl)pool.borrowObject();		
			channel.open();
		}
		catch (Exception e) {
			// Errors are wrapped with code ERRCONN and stage 0, and the cause is kept.
			ConnectionServiceException iexc = new ConnectionServiceException(e.getMessage(), "ERRCONN");
			iexc.initCause(e);
			iexc.setInteractionStage(0);
			logger.error("No se ha podido crear el pool de canales", e);
			throw iexc;
		}
	}	
	
	private void createPool() {
		if (pool == null)
			pool = PoolFactory.getInstance().createSocketPool(this, clazz);
	}

	public Message receive() throws ServiceException {
		return channel.receive();
	}

	public void send(Message msg) throws ServiceException {
		channel.send(msg);
	}

    public void setClazz(String clazz) {
    	this.clazz = clazz;
    }
    
    public String toString() {
    	return super.toString();
    }
}
