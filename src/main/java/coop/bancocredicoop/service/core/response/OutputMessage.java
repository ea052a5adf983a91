/*
 * Wraps a received reply string, which callers must read through getData because getText always
 * returns null.
 */
package coop.bancocredicoop.service.core.response;

import coop.bancocredicoop.service.core.request.MessageBase;

/**
 * A reply kept as data: its text is null and its data is the text received.
 */
public class OutputMessage implements MessageBase {

	private final String data;

	private OutputMessage(String data) {
		this.data = data;
	}

	/**
	 * The only way to build one, and no null check is made.
	 */
	public static OutputMessage newInstance(String data) {
		return new OutputMessage(data);
	}

	public String getText() {
		return null;
	}

	public Object getData() {
		return data;
	}
}
