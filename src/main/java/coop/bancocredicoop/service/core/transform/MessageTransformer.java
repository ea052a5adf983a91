/*
 * A single String-to-String step, such as Base64 encoding or passing the text through unchanged.
 */
package coop.bancocredicoop.service.core.transform;

/**
 * Turns the text of a message into the text to send or to hand on.
 */
public interface MessageTransformer {

	public String transform(String message);
}
