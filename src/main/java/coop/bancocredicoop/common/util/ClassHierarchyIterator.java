/*
 * Iterates over a class and its superclass chain, without interfaces, either from Object down to
 * the class or from the class up to Object, by wrapping the list ClassUtils builds; removal is
 * refused.
 */
package coop.bancocredicoop.common.util;

import java.util.Iterator;
import java.util.List;

public class ClassHierarchyIterator implements Iterator {

    private Iterator classesIterator;

    public static ClassHierarchyIterator topDown(Class clazz) {
        return new ClassHierarchyIterator(ClassUtils.getSuperclassesTopDown(clazz));
    }

    public static ClassHierarchyIterator bottomUp(Class clazz) {
        return new ClassHierarchyIterator(ClassUtils.getSuperclassesBottomUp(clazz));
    }

    private ClassHierarchyIterator(List classes) {
        classesIterator = classes.iterator();
    }

    public boolean hasNext() {
        return classesIterator.hasNext();
    }

    public Object next() {
        return classesIterator.next();
    }

    /**
     * The cast always succeeds, because every element comes from a superclass list.
     */
    public Class nextClass() {
        return (Class) next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
