/*
 * Extends commons-collections MapUtils with two map builders. One indexes the beans of a
 * collection by a property read through PropertyUtils. The other maps many keys to one shared
 * value.
 */
package coop.bancocredicoop.common.collections.map;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class MapUtils extends org.apache.commons.collections.MapUtils {

    public static Map createMap(Collection c, String keyProperty) {
        Map result = CollectionFactory.createMap();
        if (c == null) return result;
        for (Iterator it = c.iterator(); it.hasNext();) {
            Object bean = it.next();
            // Beans with equal property values share a key, so the later bean replaces the earlier
            // one in the result.
            result.put(getProperty(bean, keyProperty), bean);

        }
        return result;
    }

    private static Object getProperty(Object bean, String property) {
        try {
            return PropertyUtils.getProperty(bean, property);
        } catch (Exception excep) {
            // Reflection failures become a ProgramException tagged with the property name and the
            // bean class.
            throw ExceptionFactory.createProgramException("Falla al intentar acceder a la property sobre el bean.", excep).addInfo("property", property).addInfo("beanClass", bean.getClass().getName());
        }
    }

    public static Map createMap(String[] keys, Object value) {
        Map result = CollectionFactory.createMap();
        for (int j = 0; j < keys.length; j++) {
            result.put(keys[j], value);
        }
        return result;
    }
}
