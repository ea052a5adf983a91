/*
 * Thrown by the validators; as a ProgramException it is unchecked and needs no throws clause.
 */
package coop.bancocredicoop.common.annotation.validator;

import coop.bancocredicoop.common.exception.ProgramException;

/**
 * A value that breaks the rule an annotation sets on it.
 */
public class ValidationException extends ProgramException {

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
