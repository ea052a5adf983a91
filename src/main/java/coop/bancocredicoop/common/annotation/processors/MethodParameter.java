/*
 * Pairs a reflected method with the argument list of one call, so that validators can match
 * argument i to the annotations of parameter i.
 */
package coop.bancocredicoop.common.annotation.processors;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The arguments of a call to a method of a service, for the validators of its parameters (the
 * service itself is not kept: no validator reads it).
 */
public class MethodParameter {

	private Method method;
	private List arguments;

	public MethodParameter(Object service, Method method, List arguments) {
		this.method = method;
		this.arguments = arguments;
	}

	public Method getMethod() {
		return method;
	}

	public List getArguments() {
		return arguments;
	}
}
