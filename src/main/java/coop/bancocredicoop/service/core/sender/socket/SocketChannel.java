/*
 * Turns a raw reply read from a host socket into a message; only replies prefixed with OK are
 * accepted, and the prefix is stripped.
 */
package coop.bancocredicoop.service.core.sender.socket;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.TransformerException;
import coop.bancocredicoop.service.core.sender.host.HostChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketChannel extends HostChannel {

	/**
	 * Logs under the HostChannel class name, so its entries appear under the parent class's
	 * logger.
	 */
	private static Logger logger=LoggerFactory.getLogger(HostChannel.class.getName());
	
	public SocketChannel() {
		super();
	}
	public SocketChannel(String host, int port, int timeout) {
		super(host,port,timeout);
	}
	public SocketChannel(String host, int port, String sinchronizedType, int timeout) {
		super(host,port,sinchronizedType,timeout);
	}
	public SocketChannel(String host, int port, String sinchronizedType) {
		super(host,port,sinchronizedType);
	}
	public Message doAfterReceive(Message receivedMessage) throws ServiceException{
		try {
			String output=receivedMessage.getText();
			if(output==null){
				logger.error("NO HAY DATOS RECIBIDOS SE RECIBIO ["+output+"]");
                throw ExceptionFactory.createServiceException("ERROR-32768 no se obtuvo ningun dato del conector");
			}
			logger.debug("Readed ["+output+"]("+getSocket()+")");
			// For example, a reply of OKABC yields a new message with text ABC, with the
			// parseable, identifier and query flags copied from the received message.
			if(output.startsWith("OK") ){
				Message message=MessageImpl.newInstance(output.substring(2));
				message.setParseable(receivedMessage.isParseable());
				message.setIdentificador(receivedMessage.getIdentificador());
				message.setQueryMessage(receivedMessage.isQueryMessage());
				return message;
			}else{
				// Any other reply, including an empty string, is reported as an error carrying the
				// whole reply text.
				throw ExceptionFactory.createServiceException("ERROR-32768 "+output);
			}
		}catch(TransformerException re){
			logger.error("FALLA LA CONVERSION DE DATOS RECIBIDOS");
            throw ExceptionFactory.createServiceException("ERROR-32768 Falla la conversion de los datos",re);
		}
	}
}
