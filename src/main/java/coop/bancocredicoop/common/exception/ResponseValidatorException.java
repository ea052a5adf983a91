/*
 * Checked, so callers must catch or declare it; it takes no cause.
 */
package coop.bancocredicoop.common.exception;

/**
 * A reply that a validator rejected; the message says why.
 */
public class ResponseValidatorException extends Exception {

    public ResponseValidatorException(String message) {
        super(message);
    }
}
