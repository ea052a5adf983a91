/*
 * Extends the Commons Collections utilities, so the unqualified select, find and collect calls
 * below resolve to the inherited versions. It adds null-tolerant helpers, array conversions, and
 * bean-property filters that read a named property from each element through PropertyUtils and
 * compare it with a value, treating two nulls as equal. Any failure while reading a property is
 * rethrown as a program exception that records the property name and bean class.
 */
package coop.bancocredicoop.common.util.collections;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class CollectionUtils extends org.apache.commons.collections.CollectionUtils{

    private CollectionUtils() {
        // evitar instanciacion.
    }

    public static boolean isEmpty(Collection objects) {
        return (objects == null) || (objects.isEmpty());
    }

    /**
     * A null source is ignored, but a null target still fails when there is something to add.
     */
    public static void addAll(Collection toCollection, Collection collectionToAdd) {
        if (collectionToAdd != null) {
            toCollection.addAll(collectionToAdd);
        }
    }

    /**
     * Matching elements are copied in iteration order into a new ArrayList; the input is left
     * unchanged.
     */
    public static Collection filteredCollection(Collection c1, Predicate p) {
        Collection returnValue = CollectionFactory.createList();
        select(c1, p, returnValue);
        return returnValue;
    }

	public static void sort(List aList,Comparator aComparator){
		Collections.sort(aList,aComparator);
	}

    /**
     * Every element must be a Class, or the cast throws ClassCastException. The array length is
     * fixed from size() before iterating.
     */
    public static Class[] toClassArray(Collection col) {
        Class[] classArray = new Class[col.size()];
        int i = 0;
        for (Iterator colIt = col.iterator(); colIt.hasNext(); i++) {
            classArray[i] = (Class) colIt.next();
        }
        return classArray;
    }

    /**
     * Records each element's runtime class, so a String element gives String.class; a null element
     * throws NullPointerException.
     */
    public static Class[] toClassArray(Object[] objectArray) {
        Class[] classArray = new Class[objectArray.length];
        for (int i = 0; i < objectArray.length; i++) {
            classArray[i] = objectArray[i].getClass();
        }
        return classArray;
    }

    public static Object[] toObjectArray(Collection objects) {
        Object[] objectArray = new Object[objects.size()];
        int index = 0;
        for (Iterator iter = objects.iterator(); iter.hasNext();) {
            objectArray[index] = iter.next();
            index++;
        }
        return objectArray;
    }

    /**
     * Keeps elements whose property differs from value. With value null, only elements whose
     * property is non-null remain; with a non-null value, elements whose property is null are kept
     * too.
     */
    public static Collection selectValueNotEquals(Collection collection, final String property, final Object value) {
        return select(collection,
                      new Predicate(){
                         public boolean evaluate(Object object){
                            Object propertyValue = getProperty(object,property);
                            return propertyValue == null ? value != null : !propertyValue.equals(value); 
                         }
                       }
        );
    }

    public static Collection selectValueEquals(Collection collection, final String property, final Object value) {
        return select(collection,
                new Predicate(){
                   public boolean evaluate(Object object){
                       Object propertyValue = getProperty(object,property);
                       return propertyValue == null ? value == null : propertyValue.equals(value); 
                   }
                 }
        );
    }

    /**
     * Returns the first element, in iteration order, whose property equals value, or null when
     * none does.
     */
    public static Object find(Collection collection, final String property, final Object value) {
        return find(collection,
                    new Predicate(){
                            public boolean evaluate(Object object){
                                 Object propertyValue = getProperty(object,property);
                                 return propertyValue == null ? value == null : propertyValue.equals(value); 
                             }
                    }
        );
    }

    /**
     * Commons collect returns a new collection holding each element's property value in iteration
     * order, nulls included.
     */
    public static Collection collect(Collection collection, final String property) {
        return  collect(collection, 
                        new Transformer(){
                              public Object transform(Object object){
                                  return getProperty(object,property);
                              }
                        }
        );
    }

    /**
     * Gives callers a non-null collection: null becomes a new empty ArrayList, and anything else
     * is returned as is.
     */
    public static Collection getAsCollection(Collection c) {
        return (c == null ?
                    CollectionFactory.createCollection() :
                    c);
    }

    private static Object getProperty(Object bean, String property) {
        try {
            return PropertyUtils.getProperty(bean, property);
        } catch (Exception excep) {
            throw ExceptionFactory.createProgramException("Falla al intentar acceder a la property sobre el bean.", excep).addInfo("property", property)
                    .addInfo("beanClass", bean.getClass().getName());
        }
    }
}
