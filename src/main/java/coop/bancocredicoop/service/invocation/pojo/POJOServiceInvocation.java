/*
 * Describes a plain Java service manager by class name and constructor arguments, and builds a new
 * instance on each findServiceManager call through InvocatorUtils.
 */
package coop.bancocredicoop.service.invocation.pojo;

import coop.bancocredicoop.service.Parameter;
import coop.bancocredicoop.service.invocation.InvocatorUtils;
import coop.bancocredicoop.service.invocation.ServiceInvocation;

import java.util.ArrayList;
import java.util.List;

public class POJOServiceInvocation implements ServiceInvocation {

	/**
	 * The list order is the constructor argument order.
	 */
	private List constructorParameters = new ArrayList( 5 );
	private String name;

	@Override
	public Object findServiceManager() {
		// A description read by XStream without <constructorParameters> leaves the list null.
		return InvocatorUtils.getInstance().createServiceInvocationInstance( name,
			constructorParameters != null ? constructorParameters : new ArrayList() );
	}

	/**
	 * Appends to the end of the list, and the list must not have been replaced by null.
	 */
	public void addConstructorParameter( final Parameter parameter ) {
		constructorParameters.add( parameter );
	}

	public List getConstructorParameters() {
		return constructorParameters;
	}

	public void setConstructorParameters( final List constructorParameters ) {
		this.constructorParameters = constructorParameters;
	}

	public String getName() {
		return name;
	}

	public void setName( final String name ) {
		this.name = name;
	}

}
