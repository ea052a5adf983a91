/*
 * Compares with a list of comparators in turn and returns the first non-zero result. Equality and
 * hash code follow the list.
 */
package coop.bancocredicoop.common.comparators;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ChainComparator implements Comparator {
	private List comparators;

	public ChainComparator(List comparators) {
		this.comparators = comparators;
	}
	public int compare(Object o1, Object o2) {
		Iterator iter = comparators.iterator();
		while( iter.hasNext() ){
			Comparator comparator = (Comparator) iter.next();
			int comparation = comparator.compare(o1,o2);
			// The last comparator's result is returned as is, and an empty list compares
			// everything as 0. With (name, age), for example, a tie on name falls through to age.
			if( !iter.hasNext() ){
				return comparation;
			}else if( comparation != 0 ){
				return comparation;
			}
		}
		
		return 0;
	}
	public boolean equals(Object other){
		if( other == this ) return true;
		if( !(other instanceof ChainComparator) ) return false;
		ChainComparator that = (ChainComparator) other;
		return that.comparators.equals( this.comparators );
	}
	
	public int hashCode(){
		return comparators.hashCode();
	}
	
}
