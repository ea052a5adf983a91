/*
 * Predicate that is true for the elements the wrapped collection contains, judged by that
 * collection's own contains method.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class ElementInCollection implements Predicate {

    private Collection elements;

    public ElementInCollection(Collection elements) {
        this.elements = elements;
    }

    public boolean evaluate(Object element) {
        return elements.contains(element);
    }
}
