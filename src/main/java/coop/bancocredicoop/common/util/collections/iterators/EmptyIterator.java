package coop.bancocredicoop.common.util.collections.iterators;

/**
 * An iterator with no elements.
 */
public class EmptyIterator extends org.apache.commons.collections.iterators.EmptyIterator {
}
