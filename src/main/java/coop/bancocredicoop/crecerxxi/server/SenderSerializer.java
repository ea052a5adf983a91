/*
 * Converts between text and the objects exchanged with services; only deserializeResponse reports
 * unreadable text as a checked ServiceException.
 */
package coop.bancocredicoop.crecerxxi.server;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;

/**
 * Turns the objects that travel between the senders and the services into text and back.
 */
public interface SenderSerializer {

	public Object deserialize(String text);

	public ResponseTO deserializeResponse(String text) throws ServiceException;

	public String serializeResponse(Object object);
}
