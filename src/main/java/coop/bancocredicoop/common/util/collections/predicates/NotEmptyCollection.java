/*
 * Predicate that accepts any collection holding at least one element.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class NotEmptyCollection implements Predicate {

	public NotEmptyCollection() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object object) {
		// The input must be a Collection: anything else throws ClassCastException, and null throws
		// NullPointerException.
		return !(((Collection)object).isEmpty());
	}

}
