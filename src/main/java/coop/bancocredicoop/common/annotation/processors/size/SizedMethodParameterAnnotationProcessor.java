/*
 * Matches each parameter's annotations to the argument at the same index and passes every @Size
 * one to SizedFieldAnnotationProcessor.check.
 */
package coop.bancocredicoop.common.annotation.processors.size;

import coop.bancocredicoop.common.annotation.processors.MethodParameter;
import coop.bancocredicoop.common.annotation.processors.ValidatorProcessor;

import java.lang.annotation.Annotation;

import javax.validation.constraints.Size;

/**
 * Every parameter of the method marked @Size must get a value of a length between min and max, as
 * SizedFieldAnnotationProcessor checks fields. Validates a MethodParameter.
 */
public class SizedMethodParameterAnnotationProcessor implements ValidatorProcessor {

	public void validate(Object object) {
		// Only a MethodParameter is accepted; anything else fails the cast.
		MethodParameter parameter = (MethodParameter) object;
		Annotation[][] annotations = parameter.getMethod().getParameterAnnotations();
		for (int i = 0; i < annotations.length; i++) {
			for (int j = 0; j < annotations[i].length; j++) {
				if (annotations[i][j] instanceof Size) {
					// A null argument passes, because check skips null; only the @NotNull
					// validator rejects it.
					SizedFieldAnnotationProcessor.check((Size) annotations[i][j], parameter.getArguments().get(i),
							"el parametro " + i + " de " + parameter.getMethod().getName());
				}
			}
		}
	}
}
