/*
 * Predicate that accepts a value when a given list contains it.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import java.util.List;

import org.apache.commons.collections.Predicate;

public class ListContains implements Predicate {

	/**
	 * The caller's list is kept by reference, so later additions or removals change what the
	 * predicate accepts.
	 */
	private List list;

	public ListContains(List list) {
		super();
		this.list = list;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object value) {
		// Membership follows List.contains, which compares elements with equals.
		return list.contains(value);
	}

}
