/*
 * Builds a Message from text only through the static newInstance, because the constructor is
 * private.
 */
package coop.bancocredicoop.service.core.request;

/**
 * A message holding only text.
 */
public class MessageImpl extends Message {

	private MessageImpl(String text) {
		super(text);
	}

	public static Message newInstance(String text) {
		return new MessageImpl(text);
	}
}
