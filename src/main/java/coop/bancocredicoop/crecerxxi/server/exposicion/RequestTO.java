/*
 * Carries a service call: the target type, the method name and the argument list, all kept as
 * given.
 */
package coop.bancocredicoop.crecerxxi.server.exposicion;

import java.io.Serializable;
import java.util.List;

/**
 * A call to a service: the interface (or implementation class), the method and its arguments.
 */
public class RequestTO implements Serializable {

	private Class interfaz;
	private String method;
	private List parameters;

	public RequestTO(Class interfaz, String method, List parameters) {
		this.interfaz = interfaz;
		this.method = method;
		this.parameters = parameters;
	}

	public Class getInterfaz() {
		return interfaz;
	}

	public String getMethod() {
		return method;
	}

	public List getParameters() {
		return parameters;
	}

	/**
	 * True when the class named is a class, not an interface.
	 */
	public boolean isImplementationClass() {
		// With a null interfaz this throws a NullPointerException.
		return !interfaz.isInterface();
	}
}
