/*
 * Combines List and Set. spliterator is overridden because both parents define a default, and this
 * one reports ordered, distinct elements.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

public interface ListSet extends List,Set {

    default Spliterator spliterator() {
        return Spliterators.spliterator(this, Spliterator.ORDERED | Spliterator.DISTINCT);
    }
}
