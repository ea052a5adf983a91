/*
 * Resolves a method at run time from the runtime classes of the arguments, then invokes it. A
 * missing method or a failed call is reported as a checked ServiceException.
 */
package coop.bancocredicoop.common.reflection;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang.ClassUtils;

/**
 * Finds and calls a public method of an object by its name and the arguments of the call: the
 * first method of that name whose parameters take the arguments (a null argument fits any
 * parameter that is not primitive; wrappers fit primitives).
 */
public class Introspector {

	public static Method findMethod(Object object, String methodName, List arguments) throws ServiceException {
		// Null arguments map to null types, which ClassUtils lets match any non-primitive
		// parameter.
		Class[] types = ClassUtils.toClass(arguments.toArray());
		Method[] methods = object.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			// The true flag allows autoboxing, so an Integer argument fits an int parameter; the
			// first match in getMethods order wins.
			if (methods[i].getName().equals(methodName) && ClassUtils.isAssignable(types, methods[i].getParameterTypes(), true)) {
				return methods[i];
			}
		}
		throw ExceptionFactory.createServiceException("No existe el metodo " + object.getClass().getName() + "." + methodName
				+ " para los argumentos " + arguments);
	}

	/**
	 * A failure of the method itself comes back as a ServiceException whose cause is the failure.
	 */
	public static Object call(Object object, String methodName, List arguments) throws ServiceException {
		Method method = findMethod(object, methodName, arguments);
		try {
			// The list order must match the parameter order.
			return method.invoke(object, arguments.toArray());
		} catch (InvocationTargetException e) {
			// Uses the underlying exception's message, dropping the reflection wrapper.
			throw ExceptionFactory.createServiceException(e.getCause().getMessage(), e.getCause());
		} catch (IllegalAccessException e) {
			throw ExceptionFactory.createServiceException("No se pudo invocar " + method, e);
		}
	}
}
