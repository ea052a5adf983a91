/*
 * Wraps an MQ channel so that each open borrows a ChannelImpl from a pool and each close hands it
 * back. PoolFactory builds the pool once, on the first open, from this channel's settings and the
 * class name given to setClazz, so setClazz must come before that first open. Send and receive
 * forward to the borrowed channel, so they only work between open and close.
 */
package coop.bancocredicoop.service.core.request;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.mqseries.MQChannel;
import coop.bancocredicoop.service.core.sender.socket.PoolFactory;

import org.apache.commons.pool.ObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQPoolableChannel extends MQChannel {
	
	private static Logger logger = LoggerFactory.getLogger(MQPoolableChannel.class.getName());
	private ObjectPool pool;
	private ChannelImpl channel;
	private String clazz;
	
	public MQPoolableChannel() 
	{
		super();
	}
	
	public MQPoolableChannel(String theSendQueue, String theReceiveQueue,
			String theMqChannel, String theQueueManager, String theHost,
			int thePort, int timeout, String synchronizedType) {
		super(theSendQueue, theReceiveQueue,
				theMqChannel, theQueueManager, theHost,
				thePort, timeout, synchronizedType);
	}
	
	public void close() {
		try {
			pool.returnObject(channel);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		channel = null;
	}
	
	public void open() throws ConnectionServiceException {
		try {
			createPool();
			channel = (ChannelImpl)pool.borrowObject();		
			channel.open();
		}
		catch (Exception e) {
			// Any failure while building the pool, borrowing or opening is rethrown as a
			// ConnectionServiceException with code ERRCONN, interaction stage 0 and the original
			// exception as cause.
			ConnectionServiceException iexc = new ConnectionServiceException(e.getMessage(), "ERRCONN");
			iexc.initCause(e);
			iexc.setInteractionStage(0);
			logger.error("No se ha podido crear el pool de canales", e);
			throw iexc;
		}
	}	
	
	private void createPool() {
		if (pool == null)
			pool = PoolFactory.getInstance().createMQPool(this, clazz);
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
}
