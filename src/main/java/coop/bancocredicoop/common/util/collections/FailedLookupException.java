/*
 * Program exception for a map lookup that found nothing. It carries the searched map so the
 * message can list the keys that exist.
 */
package coop.bancocredicoop.common.util.collections;

import coop.bancocredicoop.common.exception.ProgramException;

import java.util.List;
import java.util.Map;

public class FailedLookupException extends ProgramException {

	private Map lookupMap;
	private List keys;

	public FailedLookupException(Map lookupMap) {
		this.lookupMap = lookupMap;
	}

	public FailedLookupException(Map lookupMap, String message) {
		super(message);
		this.lookupMap = lookupMap;
	}

	public FailedLookupException(Map lookupMap, String message, Throwable cause) {
		super(message, cause);
		this.lookupMap = lookupMap;
	}

	public FailedLookupException(Map lookupMap, Throwable cause) {
		super(cause);
		this.lookupMap = lookupMap;
	}

	public List getKeys() {
		return keys;
	}

	public void setKeys(List list) {
		keys = list;
	}

	/**
	 * Appends the searched keys and the map's existing keys to any base message; keys prints as
	 * null unless setKeys was called first. For example, searching [x] against keys [a, b] adds
	 * both lines after the message.
	 */
	public String getMessage() {
		StringBuffer message = new StringBuffer();
		if( super.getMessage() != null )
			message.append(super.getMessage());
		message.append("\n\tsearchedKeys=").append(keys);
		message.append("\n\texistingKeys=").append(lookupMap.keySet());
		return message.toString();
	}
}
