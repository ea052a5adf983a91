/*
 * Overrides parse to unwrap the ESB's ResponseTO and build a MessageImpl from its data rather than
 * from the whole reply.
 */
package coop.bancocredicoop.esb.integration;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.request.MessageImpl;

/**
 * Reads host replies that the ESB wraps in a ResponseTO: the message is the host's text, the data
 * of the ResponseTO.
 */
public class HostESBRestParser extends ESBRestParser {

	public MessageBase parse(String reply) throws ServiceException {
		// Unreadable text fails inside deserializeResponse with a ServiceException.
		return MessageImpl.newInstance(getSerializer().deserializeResponse(reply).getData());
	}
}
