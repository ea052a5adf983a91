/*
 * Keeps one parameter map per thread in a ThreadLocal, so code deep in a call reads values the
 * same thread set earlier without passing them along. Other threads never see it.
 */
package coop.bancocredicoop.common.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of the current thread's execution, such as its transaction (see
 * ContextConstants). There is always a current context: it is created on first use.
 */
public class Context {

    /**
     * Stays set for the thread's life; nothing here clears it, so a reused thread keeps its
     * earlier context.
     */
    private static final ThreadLocal CURRENT = new ThreadLocal();

    private final Map parameters = new HashMap();

    public static Context getCurrentContext() {
        if (CURRENT.get() == null)
            CURRENT.set(new Context());
        return (Context) CURRENT.get();
    }

    /**
     * Creates the current context when there is none yet, with the transaction already in it.
     */
    public static void createIfNotPresent(Object transaction) {
        // An existing context is left as it is, with its own transaction, and the given one is
        // dropped.
        if (CURRENT.get() == null) {
            Context context = new Context();
            context.setParameter(ContextConstants.TRANSACTION, transaction);
            CURRENT.set(context);
        }
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public boolean containsParameter(String name) {
        return parameters.containsKey(name);
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public void removeParameter(String name) {
        parameters.remove(name);
    }

    /**
     * Locks the context object while writing the map.
     */
    public synchronized void secureSetParameter(String name, Object value) {
        setParameter(name, value);
    }

    public synchronized void secureRemoveParameter(String name) {
        removeParameter(name);
    }
}
