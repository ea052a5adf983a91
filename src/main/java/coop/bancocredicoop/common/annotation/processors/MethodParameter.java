package coop.bancocredicoop.common.annotation.processors;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The arguments of a call to a method of a service, for the validators of its parameters.
 */
public class MethodParameter {

	private Object service;
	private Method method;
	private List arguments;

	public MethodParameter(Object service, Method method, List arguments) {
		this.service = service;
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
