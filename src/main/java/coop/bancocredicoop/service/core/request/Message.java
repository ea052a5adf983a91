/*
 * Holds an outgoing message's text with the settings a sender reads from it: an identifier,
 * whether it is parseable or a query, and the parser for its reply. getData returns the same value
 * as getText, so both views of a Message agree.
 */
package coop.bancocredicoop.service.core.request;

import coop.bancocredicoop.service.core.sender.socket.Parser;

/**
 * A message sent through a channel. Its data is its text. A message with a parser has its reply
 * read through that parser.
 */
public class Message implements MessageBase {

	private String text;
	private String identificador;
	/**
	 * Starts true, so a new message counts as parseable until setParseable(false) is called.
	 */
	private boolean parseable = true;
	private boolean queryMessage = false;
	private Parser parser;

	public Message() {
	}

	protected Message(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Object getData() {
		return getText();
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public boolean isParseable() {
		return parseable;
	}

	public void setParseable(boolean parseable) {
		this.parseable = parseable;
	}

	public boolean isQueryMessage() {
		return queryMessage;
	}

	public void setQueryMessage(boolean queryMessage) {
		this.queryMessage = queryMessage;
	}

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}
}
