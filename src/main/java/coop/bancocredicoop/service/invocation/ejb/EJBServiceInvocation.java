/*
 * Finds a service manager through JNDI. It builds an InitialContext from the configured initial
 * context factory class and provider URL, and it looks up the configured name. It then calls the
 * no-argument create method on the returned home object by reflection. All three properties must
 * be set before findServiceManager is called.
 */
package coop.bancocredicoop.service.invocation.ejb;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.service.invocation.ServiceInvocation;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <br>
 * <br>
 * <b>Description:</b>
 * <br>
 * Invocacion de servicios a partir de informacion de JNDI. <br>
 */
public class EJBServiceInvocation implements ServiceInvocation {
	private static Logger logger = LoggerFactory.getLogger( EJBServiceInvocation.class.getName() );

	/**
	 * Name looked up in the naming context.
	 */
	private String JNDI;

	/**
	 * Passed as java.naming.factory.initial, so it must name an initial context factory class.
	 */
	private String JNPinterfaces;
	private String URLserver;

	public String getJNDI() {
		return JNDI;
	}

	public final void setJNDI( final String jndi ) {
		JNDI = jndi;
	}

	public final String getJNPinterfaces() {
		return JNPinterfaces;
	}

	public void setJNPinterfaces( final String jnpInterfaces ) {
		JNPinterfaces = jnpInterfaces;
	}

	public final String getURLserver() {
		return URLserver;
	}

	public void setURLserver( final String urlServer ) {
		URLserver = urlServer;
	}

	@Override
	public Object findServiceManager() {
		final Hashtable props = new Hashtable<>();
		props.put( "java.naming.factory.initial", getJNPinterfaces() );
		props.put( "java.naming.provider.url", getURLserver() );
		try {
			final Context ctx = new InitialContext( props );
			final Object home = ctx.lookup( getJNDI() );
			// Any home object with a public no-argument create method works, and each call creates
			// a new manager.
			return home.getClass().getMethod( "create", null ).invoke( home, null );
		} catch ( Exception e ) {
			// Naming, lookup and reflection failures all end here, and the server and name are
			// attached to the exception.
			logger.error( "Server:[" + getURLserver() + "] JNDI:[" + getJNDI() + "]", e );
			throw ExceptionFactory.createBatchExecutionException( "Se produjo un error al obtener el Service Manager" )
					.addInfo( "jndi", getJNDI() )
					.addInfo( "url", getURLserver() )
					.addInfo( "Exception", e );
		}
	}
}
