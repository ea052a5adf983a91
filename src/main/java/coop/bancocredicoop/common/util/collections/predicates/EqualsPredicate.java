/*
 * Predicate that accepts a value only when it equals one fixed object.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import org.apache.commons.collections.Predicate;

public class EqualsPredicate implements Predicate {

	private Object object;

	public EqualsPredicate(Object object) {
		super();
		this.object = object;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object value) {
		// Equality is tested on the stored object, so a null stored object throws
		// NullPointerException, while a null value just gives false.
		return object.equals(value);
	}
}
