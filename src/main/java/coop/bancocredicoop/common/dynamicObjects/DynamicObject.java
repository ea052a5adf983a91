/*
 * Builds objects whose behaviour is looked up by name at run time. A map ties slot names to
 * MethodSlot instances, each told its owner when added. addDataSlot registers one shared DataSlot
 * under "get" and "set" plus the name, so a value set through one name is read back through the
 * other. An unknown name makes getSlot return null, and invoke then fails with
 * NullPointerException.
 */
package coop.bancocredicoop.common.dynamicObjects;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject
{
    private Map slots = new HashMap();

    public void addMethodSlot(String slotName, MethodSlot slot)
    {
        slot.setSelf(this);
        slots.put(slotName, slot);
    }

    public void addDataSlot(String slotName, Object data)
    {
        DataSlot dataSlot = new DataSlot(data);
        addMethodSlot("get"+slotName, dataSlot);
        addMethodSlot("set"+slotName, dataSlot);
    }

    public Object invoke(String slotName)
    {
        return getSlot(slotName).invoke();
    }

    public Object invoke(String slotName, Object arg)
    {
        return getSlot(slotName).invoke(arg);
    }

    private MethodSlot getSlot(String slotName)
    {
        return (MethodSlot) slots.get(slotName);
    }
}
