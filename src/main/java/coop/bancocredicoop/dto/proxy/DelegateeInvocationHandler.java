/*
 * Lets a dynamic proxy stand in for a DTO: on each call it looks up the DTO's public method with
 * the proxied method's name and parameter types.
 */
package coop.bancocredicoop.dto.proxy;

import coop.bancocredicoop.common.data.dto.DataTransferObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards each call to the DTO's public method of the same name and parameter types.
 */
public class DelegateeInvocationHandler implements InvocationHandler {

    private final DataTransferObject delegatee;

    public DelegateeInvocationHandler(DataTransferObject delegatee) {
        this.delegatee = delegatee;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // getMethod finds public methods only, inherited ones included; if none matches, a
            // NoSuchMethodException reaches the caller.
            return delegatee.getClass().getMethod(method.getName(), method.getParameterTypes())
                .invoke(delegatee, args);
        } catch (InvocationTargetException e) {
            // Unwrapping rethrows what the DTO method threw, so callers see its own exception.
            throw e.getCause();
        }
    }
}
