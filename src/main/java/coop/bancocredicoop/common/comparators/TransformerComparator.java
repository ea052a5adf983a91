/*
 * Orders objects by the Comparable values that a Transformer extracts from them. Two instances are
 * equal when their transformers are equal.
 */
package coop.bancocredicoop.common.comparators;

import java.util.Comparator;

import org.apache.commons.collections.Transformer;

public class TransformerComparator implements Comparator {

    private Transformer transformer;

    public TransformerComparator(Transformer transformer) {
        this.transformer = transformer;
    }

    public int compare(Object o1, Object o2) {
        Comparable to1 = (Comparable) transformer.transform(o1);
        Comparable to2 = (Comparable) transformer.transform(o2);
        // Both extracted values must be Comparable. A null first value throws
        // NullPointerException, and values of mismatched types may throw ClassCastException.
        return to1.compareTo(to2);
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TransformerComparator)) return false;

        TransformerComparator that = (TransformerComparator) other;
        return that.transformer.equals(this.transformer);
    }

    public int hashCode() {
        return transformer.hashCode();
    }
}
