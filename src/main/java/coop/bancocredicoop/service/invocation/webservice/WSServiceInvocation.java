/*
 * Supplies a RESTInvoker for a web service described by a ServiceContext, with a transformer that
 * defaults to a no-op one.
 */
package coop.bancocredicoop.service.invocation.webservice;

import coop.bancocredicoop.service.invocation.ServiceInvocation;
import coop.bancocredicoop.service.invocation.webservice.invoker.RESTInvoker;
import coop.bancocredicoop.service.invocation.webservice.response.NoopTransformer;

public class WSServiceInvocation implements ServiceInvocation {

	private ServiceContext invokerContext;
	private String invoker;
	/**
	 * The default means an invoker gets a non-null transformer even when none is set.
	 */
	private Transformer responseTransformer = new NoopTransformer();

	@Override
	public Object findServiceManager() {
		// Each call builds a new invoker around the same context object, so later changes to that
		// context are seen by invokers built earlier.
		return new RESTInvoker( invokerContext, responseTransformer );
	}

	public void setInvokerContext( final ServiceContext invokerContext ) {
		this.invokerContext = invokerContext;
	}

	protected void setResponseTransformer( final Transformer responseTransformer ) {
		this.responseTransformer = responseTransformer;
	}

	protected ServiceContext getInvokerContext() {
		return invokerContext;
	}

	public String getInvoker() {
		return invoker;
	}

	public void setInvoker( final String invoker ) {
		this.invoker = invoker;
	}

}
