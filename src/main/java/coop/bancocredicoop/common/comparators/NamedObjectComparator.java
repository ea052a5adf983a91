/*
 * Orders NamedObject instances by getName().compareTo. Both arguments must be NamedObject, or the
 * cast fails with ClassCastException.
 */
package coop.bancocredicoop.common.comparators;

import coop.bancocredicoop.common.naming.NamedObject;

import java.util.Comparator;

public class NamedObjectComparator implements Comparator {

	public NamedObjectComparator(){}
	
	public int compare(Object o1, Object o2) {
		NamedObject obj1 = (NamedObject) o1;
		NamedObject obj2 = (NamedObject) o2;
		
		return obj1.getName().compareTo( obj2.getName() );
	}
}
