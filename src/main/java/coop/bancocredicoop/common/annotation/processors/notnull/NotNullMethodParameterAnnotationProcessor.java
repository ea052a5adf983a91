/*
 * Pairs each parameter's annotations with the argument at the same index of a MethodParameter, and
 * rejects the first null where @NotNull is present.
 */
package coop.bancocredicoop.common.annotation.processors.notnull;

import coop.bancocredicoop.common.annotation.processors.MethodParameter;
import coop.bancocredicoop.common.annotation.processors.ValidatorProcessor;
import coop.bancocredicoop.common.annotation.validator.ValidationException;

import java.lang.annotation.Annotation;

import javax.validation.constraints.NotNull;

/**
 * Every parameter of the method marked @NotNull must get a value. Validates a MethodParameter.
 */
public class NotNullMethodParameterAnnotationProcessor implements ValidatorProcessor {

	public void validate(Object object) {
		// Any object other than a MethodParameter fails this cast with ClassCastException.
		MethodParameter parameter = (MethodParameter) object;
		Annotation[][] annotations = parameter.getMethod().getParameterAnnotations();
		for (int i = 0; i < annotations.length; i++) {
			for (int j = 0; j < annotations[i].length; j++) {
				// The argument is read only for @NotNull parameters, by the same index i, so the
				// list must follow parameter order.
				if (annotations[i][j] instanceof NotNull && parameter.getArguments().get(i) == null) {
					throw new ValidationException("El parametro " + i + " de " + parameter.getMethod().getName() + " no puede ser nulo", null);
				}
			}
		}
	}
}
