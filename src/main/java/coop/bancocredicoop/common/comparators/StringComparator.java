/*
 * Compares two objects by the strings that a Transformer extracts from them, optionally ignoring
 * case by uppercasing both.
 */
package coop.bancocredicoop.common.comparators;

import java.util.Comparator;

import org.apache.commons.collections.Transformer;

public class StringComparator implements Comparator {
	private Transformer transformer;
	private boolean isCaseSensitive;
	
	public StringComparator(Transformer transformer, boolean isCaseSensitive) {
		super();
		this.transformer = transformer;
		this.isCaseSensitive = isCaseSensitive;
	}
	
	/**
	 * This constructor leaves isCaseSensitive false, so comparisons ignore case.
	 */
	public StringComparator(Transformer transformer) {
		this.transformer = transformer;
	}
	
	public int compare(Object o1, Object o2) {
		String to1 = (String) transformer.transform(o1);
		String to2 = (String) transformer.transform(o2);
		
		if(isCaseSensitive)
			return to1.compareTo(to2);
		else{
			// For example, "abc" against "ABD" becomes "ABC" against "ABD", which gives a negative
			// result.
			to2 = to2.toUpperCase();
			to1 = to1.toUpperCase();
			return to1.compareTo(to2);
		}
	}
	
	public boolean equals(Object other) {
		return true;
	}

	public int hashCode() {
		return 0;
	}
}
