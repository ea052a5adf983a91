/*
 * Describes a connection to a backend through open, send, receive and close, plus the
 * transformers, the serializer and the line-ending setting applied to its messages.
 */
package coop.bancocredicoop.service.core.request;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.SenderSerializer;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.socket.Parser;
import coop.bancocredicoop.service.core.transform.MessageTransformer;

/**
 * A way to a backend. MessageSender opens it, sends the transformed message, receives the reply
 * when the channel is synchronized, and closes it.
 */
public interface Channel {

	public void open() throws ConnectionServiceException;

	public void close();

	public void send(Message message) throws ServiceException;

	public Message receive() throws ServiceException;

	/**
	 * Receives the reply and hands its text to the parser instead of returning the raw Message.
	 */
	public MessageBase receive(Parser parser) throws ServiceException;

	/**
	 * A hook between receiving and parsing; ChannelImpl's version returns the message unchanged.
	 */
	public Message doAfterReceive(Message receivedMessage) throws ServiceException;

	public boolean isSinchronized();

	public void setSerializer(SenderSerializer serializer);

	public MessageTransformer getSenderTransformer();

	public void setSenderTransformer(MessageTransformer senderTransformer);

	public MessageTransformer getReceiverTransformer();

	public void setReceiverTransformer(MessageTransformer receiverTransformer);

	public void setEndPuntuation(boolean endPuntuation);
}
