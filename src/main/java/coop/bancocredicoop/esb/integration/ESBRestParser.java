/*
 * Parses ESB REST replies in two ways. parse wraps the raw reply text in an OutputMessage, and
 * parseResponseTO deserializes it with the injected serializer, then reports and rethrows a
 * failure the service signalled.
 */
package coop.bancocredicoop.esb.integration;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.SenderSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.response.OutputMessage;
import coop.bancocredicoop.service.core.sender.exception.ErrorAlerter;
import coop.bancocredicoop.service.core.sender.socket.Parser;

/**
 * Reads the replies of the ESB's REST services: a serialized ResponseTO, kept whole as the data of
 * the message so that the sender reads the response object out of it.
 */
public class ESBRestParser implements Parser {

	private SenderSerializer serializer;

	public boolean esbRestParser() {
		return true;
	}

	public MessageBase parse(String reply) throws ServiceException {
		return OutputMessage.newInstance(reply);
	}

	public ResponseTO parseResponseTO(String reply, ErrorAlerter backendServiceErrorProcessor) throws ServiceException {
		// The serializer must be set first, or this fails with a NullPointerException; unreadable
		// text fails inside deserializeResponse without calling the alerter.
		ResponseTO response = getSerializer().deserializeResponse(reply);
		if (response.hasError()) {
			// The alert runs before the throw, so the message is reported even though the caller
			// gets an exception.
			backendServiceErrorProcessor.alert(response.getMessage());
			throw ExceptionFactory.createServiceException(response.getMessage(), response.getException());
		}
		return response;
	}

	public SenderSerializer getSerializer() {
		return serializer;
	}

	public void setSerializer(SenderSerializer serializer) {
		this.serializer = serializer;
	}
}
