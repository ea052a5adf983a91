/*
 * Predicate that accepts an iterator that still has elements to read.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import java.util.Iterator;

import org.apache.commons.collections.Predicate;

public class NotEmptyIterator implements Predicate {

	public NotEmptyIterator() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object object) {
		// hasNext does not advance the iterator, so the caller can still read the next element
		// afterwards.
		return ((Iterator) object).hasNext();
	}

}
