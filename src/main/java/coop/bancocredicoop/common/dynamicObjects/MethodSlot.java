/*
 * Base slot whose invoke overloads all end in invoke() and then voidInvoke. That throws
 * UnsupportedOperationException unless a subclass overrides one of these methods.
 */
package coop.bancocredicoop.common.dynamicObjects;

public class MethodSlot
{
    protected DynamicObject self;

    void setSelf(DynamicObject context)
    {
        self = context;
    }

    void voidInvoke()
    {
        throw new UnsupportedOperationException();
    }

    Object invoke()
    {
        voidInvoke();
        return null;
    }

    Object invoke(Object arg)
    {
        return invoke();
    }

    Object invoke(Object arg1, Object arg2)
    {
        return invoke();
    }
}
