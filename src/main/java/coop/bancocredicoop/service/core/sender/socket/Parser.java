/*
 * Defines how a raw reply string becomes a result: parse gives a MessageBase, and parseResponseTO
 * gives a ResponseTO and reports errors to an ErrorAlerter.
 */
package coop.bancocredicoop.service.core.sender.socket;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.SenderSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.sender.exception.ErrorAlerter;

/**
 * Reads the reply of a channel in place of the channel's own reading.
 */
public interface Parser {

	/**
	 * True when the parser reads ResponseTO replies and so needs the sender's serializer.
	 */
	public boolean esbRestParser();

	public void setSerializer(SenderSerializer serializer);

	/**
	 * Throws ServiceException when the reply cannot be read.
	 */
	public MessageBase parse(String reply) throws ServiceException;

	/**
	 * The reply as a ResponseTO; an error it reports is told to the alerter and thrown.
	 */
	public ResponseTO parseResponseTO(String reply, ErrorAlerter backendServiceErrorProcessor) throws ServiceException;
}
