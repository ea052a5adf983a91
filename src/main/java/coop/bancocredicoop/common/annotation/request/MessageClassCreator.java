/*
 * Supplies the empty response object that later creators fill, so it comes first in a chain that
 * reads replies.
 */
package coop.bancocredicoop.common.annotation.request;

import coop.bancocredicoop.common.annotation.AnnotationProcessor;
import coop.bancocredicoop.common.annotation.Request;
import coop.bancocredicoop.common.annotation.Response;
import coop.bancocredicoop.common.exception.WrongDataException;

/**
 * Creates the instance of the class to return; the text sent is left as it is.
 */
public class MessageClassCreator implements AnnotationProcessor.Creator {

	public String process(Request request, String text) {
		// Adds nothing to the outgoing text, so it can share a chain with the field serializer.
		return text;
	}

	public Object process(String text, Object object, Class<? extends Response> classToReturn) throws WrongDataException {
		try {
			// Needs an accessible no-argument constructor; a null class also ends as
			// WrongDataException.
			return classToReturn.newInstance();
		} catch (Exception e) {
			throw new WrongDataException("No se pudo crear la respuesta " + classToReturn, e);
		}
	}
}
