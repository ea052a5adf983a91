/*
 * Checked; the creators throw it, keeping the cause, when a reply token or the response class
 * cannot be used.
 */
package coop.bancocredicoop.common.exception;

/**
 * Data, such as a reply, that does not have the expected form.
 */
public class WrongDataException extends Exception {

    public WrongDataException(String message) {
        super(message);
    }

    public WrongDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
