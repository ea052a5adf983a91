/*
 * Reports a failed connection as a ServiceException, with constructors for a plain message, a
 * message with an error code, or a wrapped cause.
 */
package coop.bancocredicoop.service.core.sender.exception;

import coop.bancocredicoop.common.exception.ServiceException;

/**
 * A channel that could not be reached or broke; MessageSender then tries the next channel.
 */
public class ConnectionServiceException extends ServiceException {

	public ConnectionServiceException(String message) {
		super(message);
	}

	public ConnectionServiceException(String message, String errorCode) {
		super(message, errorCode);
	}

	public ConnectionServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
