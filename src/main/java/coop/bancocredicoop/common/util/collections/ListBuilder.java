/*
 * Fluent builder that appends each with() argument to an ArrayList; build() returns that same
 * list, not a copy.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;

public class ListBuilder {

	private List internalList;

	public ListBuilder() {
		internalList = CollectionFactory.createList();
	}

	public ListBuilder with(Object object) {
		internalList.add(object);
		return this;
	}

	public List build() {
		return internalList;
	}


}
