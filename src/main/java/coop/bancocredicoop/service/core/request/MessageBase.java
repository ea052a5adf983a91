/*
 * Gives a message's content two ways: as a String and as an Object.
 */
package coop.bancocredicoop.service.core.request;

/**
 * What a channel or a parser hands back: the text of a message, or its data when it has no text.
 */
public interface MessageBase {

	public String getText();

	public Object getData();
}
