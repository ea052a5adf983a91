/*
 * A single callback that receives the error text; each implementation decides where it goes.
 */
package coop.bancocredicoop.service.core.sender.exception;

/**
 * Told of an error that a backend service reported.
 */
public interface ErrorAlerter {

	public void alert(String error);
}
