/*
 * Builds a message's text from its own fields on every getText call, through a fresh
 * AnnotationProcessor whose only creator is RequestFieldAndMethodAnnotationProcessor.
 */
package coop.bancocredicoop.common.annotation;

import coop.bancocredicoop.common.annotation.request.RequestFieldAndMethodAnnotationProcessor;
import coop.bancocredicoop.service.core.request.Message;

/**
 * A request that is itself the message sent: its text is made from its fields. A host request is
 * answered with text; any other is answered by the ESB with a serialized response.
 */
public abstract class AnnotatedRequest extends Message implements Request {

	public abstract boolean isHost();

	/**
	 * Nothing is cached, so a field changed after one call shows in the next text.
	 */
	public String getText() {
		return new AnnotationProcessor().addCreator(new RequestFieldAndMethodAnnotationProcessor()).process(this);
	}
}
