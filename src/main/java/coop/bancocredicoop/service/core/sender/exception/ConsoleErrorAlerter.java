/*
 * Prints each alert to standard error, prefixed by the fixed message given at construction and a
 * space.
 */
package coop.bancocredicoop.service.core.sender.exception;

/**
 * Writes each error to the console after its own message.
 */
public class ConsoleErrorAlerter implements ErrorAlerter {

	private final String message;

	public ConsoleErrorAlerter(String message) {
		this.message = message;
	}

	public void alert(String error) {
		System.err.println(message + " " + error);
	}
}
