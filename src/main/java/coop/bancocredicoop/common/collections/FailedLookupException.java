/*
 * Signals that none of the searched keys was present in a lookup map, and builds a message that
 * lists both the searched keys and the keys the map holds. keys is filled in afterwards through
 * setKeys, as LookupMap.lookup(List) does before it rethrows.
 */
package coop.bancocredicoop.common.collections;

import coop.bancocredicoop.common.exception.ProgramException;

import java.util.List;
import java.util.Map;

public class FailedLookupException extends ProgramException {

	private List keys;
	private Map lookupMap;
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
	public String getMessage() {
		StringBuffer message = new StringBuffer();

		if( super.getMessage() != null )
			message.append(super.getMessage());

		// keys stays null when no caller set it, and the message then shows searchedKeys=null.
		message.append( "\n\tsearchedKeys=" ).append(keys);
		message.append( "\n\texistingKeys=" ).append(lookupMap.keySet());

		return message.toString();
	}
}
