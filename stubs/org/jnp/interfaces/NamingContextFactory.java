/*
 * Stand-in for org.jnp.interfaces.NamingContextFactory, the client side of the JNP naming service
 * of a JBoss server (JMSChannel names it; an EJBServiceInvocation description may), which can't
 * be had here. It connects nowhere: each provider URL ("host:port") is one naming server held in
 * this JVM, whose names are bound with bind/rebind, as the server's deployments bind their
 * connection factories, queues and EJB homes, and read with lookup. Only lookup, bind, rebind,
 * unbind, getEnvironment and close are served. Kept out of the jar.
 */
package org.jnp.interfaces;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class NamingContextFactory implements InitialContextFactory {

	private static final Map<String, Map<String, Object>> SERVERS = new HashMap<String, Map<String, Object>>();

	public Context getInitialContext(Hashtable<?, ?> environment) {
		final Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment);
		final Map<String, Object> names;
		synchronized (SERVERS) {
			// JNP connects to the naming server at the provider URL; this stub keeps one in-memory
			// name map per URL string in this JVM.
			names = SERVERS.computeIfAbsent(String.valueOf(env.get(Context.PROVIDER_URL)), url -> new HashMap<String, Object>());
		}
		InvocationHandler server = (proxy, method, args) -> {
			String name = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
			synchronized (names) {
				switch (method.getName()) {
				case "lookup":
					if (!names.containsKey(name)) {
						throw new NameNotFoundException(name);
					}
					return names.get(name);
				case "bind":
					if (names.containsKey(name)) {
						throw new NameAlreadyBoundException(name);
					}
					// fall through
				case "rebind":
					names.put(name, args[1]);
					return null;
				case "unbind":
					names.remove(name);
					return null;
				case "getEnvironment":
					return env;
				case "close":
					return null;
				default:
					// Listing, subcontexts and the other Context operations JNP serves throw here.
					throw new OperationNotSupportedException(method.getName());
				}
			}
		};
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class }, server);
	}
}
