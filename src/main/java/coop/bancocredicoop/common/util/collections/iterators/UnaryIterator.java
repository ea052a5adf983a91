/*
 * Yields its element, even a null one, exactly once; hasNext is then false.
 */
package coop.bancocredicoop.common.util.collections.iterators;

import org.apache.commons.collections.iterators.SingletonIterator;

/**
 * An iterator over one element.
 */
public class UnaryIterator extends SingletonIterator {

    public UnaryIterator(Object element) {
        super(element);
    }
}
