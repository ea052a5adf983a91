/*
 * Collects, for one service lookup, a name, an ordered list of Parameter objects, a
 * ServiceInvocation and the exception classes the call may raise. Callers fill it through the
 * setters or the add methods, and the add methods append to whatever lists are currently set.
 */
package coop.bancocredicoop.service.context;

import coop.bancocredicoop.service.Parameter;
import coop.bancocredicoop.service.invocation.ServiceInvocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Contexto que provee servicios a localizadores de servicios
 */
public class ServiceLocatorContext {
    
	private String name;
	/**
	 * Both lists start empty with room for five entries. A setter replaces the whole list, and
	 * later add calls append to the replacement.
	 */
	private List parameters = new ArrayList(5);
	private ServiceInvocation serviceInvocation;
	private List checkedExceptions = new ArrayList(5);
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List getParameters() {
		return parameters;
	}
	public void setParameters(List parameters) {
		this.parameters = parameters;
	}
	public List getCheckedExceptions() {
		return checkedExceptions;
	}
	public void setCheckedExceptions(List checkedExceptions) {
		this.checkedExceptions = checkedExceptions;
	}
	public ServiceInvocation getServiceInvocation() {
		return serviceInvocation;
	}
	public void setServiceInvocation(ServiceInvocation serviceInvocation) {
		this.serviceInvocation = serviceInvocation;
	}	
	
	/**
	 * Agrega una excepción 
	 * 
	 * @param exception clase de la excepción
	 */
	public void addException(Class exception) {
		checkedExceptions.add(exception);
	}
	
	/**
	 * Each call wraps type and value, and optionally a name, in a new Parameter, so entries keep
	 * the order they were added in.
	 */
	public void addParameter(String type, Object value) {
		parameters.add(new Parameter(type, value));
	}
	
	public void addParameter(String type, Object value, String name) {
		parameters.add(new Parameter(type, value, name));
	}	
}
