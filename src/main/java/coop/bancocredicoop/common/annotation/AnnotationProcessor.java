/*
 * Chains creators over one accumulator. Sending passes a string, starting empty, through each
 * creator in turn. Reading a reply passes an object, starting null, through them, with the class
 * to return shared by all. That class must be set before process(String) for any creator that
 * reads it.
 */
package coop.bancocredicoop.common.annotation;

import coop.bancocredicoop.common.exception.ResponseValidatorException;
import coop.bancocredicoop.common.exception.WrongDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a request into the text sent and the text answered into an instance of the class to
 * return, through its creators, each applied in the order added to what the one before made.
 */
public class AnnotationProcessor {

	/**
	 * One step of the processor, both ways.
	 */
	public interface Creator {

		public String process(Request request, String text);

		public Object process(String text, Object object, Class<? extends Response> classToReturn)
				throws WrongDataException, ResponseValidatorException;
	}

	private final List<Creator> creators = new ArrayList<Creator>();
	private Class<? extends Response> classToReturn;

	public AnnotationProcessor addCreator(Creator creator) {
		creators.add(creator);
		return this;
	}

	public void setClassToReturn(Class<? extends Response> classToReturn) {
		this.classToReturn = classToReturn;
	}

	public String process(Request request) {
		// The text starts empty, so a processor with no creators sends an empty text.
		String text = "";
		for (Creator creator : creators) {
			text = creator.process(request, text);
		}
		return text;
	}

	public Object process(String text) throws WrongDataException, ResponseValidatorException {
		// The object starts null, so MessageClassCreator must come before
		// RequestFieldAndMethodAnnotationProcessor, which reads the object's class.
		Object object = null;
		for (Creator creator : creators) {
			object = creator.process(text, object, classToReturn);
		}
		return object;
	}
}
