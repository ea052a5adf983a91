/*
 * Reflection helpers that map an object to its Class and list superclass chains in either order.
 * They collect declared fields along a chain, test strict subtype relations, look up public
 * constructors and create instances. They also strip the package from class names. Reflection
 * failures are rethrown wrapped through ExceptionFactory.
 */
package coop.bancocredicoop.common.util;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.text.StringUtils;
import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.CollectionUtils;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class ClassUtils {

    /**
     * A Class argument is returned as is, so getClassName(String.class) gives "java.lang.String",
     * not "java.lang.Class"; null throws NullPointerException.
     */
    public static Class getClass(Object object) {
        if (object instanceof Class) {
            return (Class) object;
        } else {
            return object.getClass();
        }
    }

    public static String getClassName(Object object) {
        return getClass(object).getName();
    }

    /**
     * recorre la jerarquía hacia arriba tomando los miembros: primero los de la superclase más alta, y luego va bajando.
     */
    public static List getFieldsTopDown(Class clazz) {
        // Fields of superclasses come before those of subclasses, including private ones, but
        // interfaces are not walked.
        List classes = getSuperclassesTopDown(clazz);
        List fields = CollectionFactory.createList();
        Iterator iter = classes.iterator();
        while (iter.hasNext()) {
            Class element = (Class) iter.next();
            CollectionUtils.addAll(fields, element.getDeclaredFields());
        }
        return fields;
    }

    public static List getSuperclassesTopDown(Class clazz) {
        List result = new LinkedList();
        while (clazz != null) {
            // Inserting at the head reverses the upward walk: for ArrayList the list is Object,
            // AbstractCollection, AbstractList, ArrayList. For an interface only the interface
            // itself is returned.
            result.add(0, clazz);
            clazz = clazz.getSuperclass();
        }
        return result;
    }

    public static List getSuperclassesBottomUp(Class clazz) {
        List result = new LinkedList();
        while (clazz != null) {
            result.add(clazz);
            clazz = clazz.getSuperclass();
        }
        return result;
    }

    /**
     * True only when searched is a strict supertype, class or interface, of some element; the
     * identity check keeps a type from counting as its own supertype.
     */
    public static boolean isSuperclassOfAny(Class searched, Collection elements) {
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Class current = (Class) iter.next();
            if (searched != current && searched.isAssignableFrom(current)) {
                return true;
            }
        }
        return false;
    }

    public static Constructor getConstructor(Class productClass, Class constructorParameter) {
        try {
            // Only public constructors with exactly these parameter types are found; a missing one
            // surfaces as a wrapped NoSuchMethodException.
            return productClass.getConstructor(new Class[] { constructorParameter });
        } catch (Exception exception) {
            throw ExceptionFactory.createProgramException(exception);
        }
    }

    public static Constructor getConstructor(Class productClass, Class firstParameter, Class secondParameter) {
        try {
            return productClass.getConstructor(new Class[] { firstParameter, secondParameter });
        } catch (Exception exception) {
            throw ExceptionFactory.createProgramException(exception);
        }
    }

    public static String getShortName(Class aClass) {
        return (String) new ClassToShortName().transform(aClass);
    }

    public static String getShortNameUncapitalised(Class aClass) {
        return StringUtils.uncapitalise((String) new ClassToShortName().transform(aClass));
    }

    public static Object newInstance(String className) {
        try {
            // Needs an accessible no-argument constructor; any failure to load or construct is
            // wrapped.
            return Class.forName(className).newInstance();
        } catch (Exception exception) {
            throw ExceptionFactory.createProgramException(exception);
        }
    }

    public static Object newInstance(Class clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception exception) {
            throw ExceptionFactory.createProgramException(exception);
        }
    }


    public static class ClassToShortName implements Transformer {

        public Object transform(Object object) {
            Class aClass = (Class) object;
            // Cuts the package name and its dot, so java.util.Map$Entry gives "Map$Entry".
            return aClass.getName().substring(aClass.getPackage().getName().length() + 1, aClass.getName().length());
        }

    }

}
