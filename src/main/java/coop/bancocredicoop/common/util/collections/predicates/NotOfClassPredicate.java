/*
 * Predicate that rejects objects whose runtime class is exactly the given class.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import org.apache.commons.collections.Predicate;

public class NotOfClassPredicate implements Predicate {
	
	private Class clazz;
	
	public NotOfClassPredicate(Class clazz) {
		super();
		this.clazz = clazz;
	}


	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object object) {
		// The class comparison is exact, so an instance of a subclass of clazz evaluates to true,
		// and a null object throws NullPointerException.
		return !clazz.equals(object.getClass());
	}
}
