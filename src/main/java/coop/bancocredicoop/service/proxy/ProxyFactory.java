/*
 * Wraps java.lang.reflect.Proxy to make a dynamic proxy implementing exactly one interface, with
 * every call sent to the given InvocationHandler.
 */
package coop.bancocredicoop.service.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class ProxyFactory {

    /**
     * A proxy of the interface, defined in the given class loader, whose calls go to the handler.
     */
    public static Object createProxyInstance(Class interfaz, ClassLoader loader, InvocationHandler handler) {
        return Proxy.newProxyInstance(loader, new Class[] { interfaz }, handler);
    }
}
