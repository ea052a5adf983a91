/*
 * Identity transform: it returns the same String reference, null included, so applying it leaves a
 * message unchanged.
 */
package coop.bancocredicoop.service.core.response.transformer;

import coop.bancocredicoop.service.core.transform.MessageTransformer;

/**
 * Leaves the text as it is; MessageSender skips it.
 */
public class NullTransformer implements MessageTransformer {

	public String transform(String message) {
		return message;
	}
}
