/*
 * Holds one value that invoke() returns and invoke(arg) replaces and returns.
 */
package coop.bancocredicoop.common.dynamicObjects;

public class DataSlot extends MethodSlot
{
    private Object value;

    DataSlot(Object initialValue)
    {
        value = initialValue;
    }

    Object invoke()
    {
        return value;
    }

    Object invoke(Object arg)
    {
        value = arg;

        return value;
    }
}
