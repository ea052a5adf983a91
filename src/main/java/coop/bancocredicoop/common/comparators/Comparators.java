/*
 * Static factories that build comparators. Chains of comparators are wrapped in ChainComparator.
 * Property-based comparators read a bean property through PropertyTransformer and compare it
 * either by natural order or as a string.
 */
package coop.bancocredicoop.common.comparators;

import coop.bancocredicoop.common.util.collections.ListBuilder;
import coop.bancocredicoop.common.util.collections.transformers.PropertyTransformer;

import java.util.Comparator;
import java.util.List;

public class Comparators {
	public static Comparator chainComparator( Comparator c1, Comparator c2 ){
		return Comparators.chainComparator( new ListBuilder().with(c1).with(c2).build() );
	}

	public static Comparator chainComparator( Comparator c1, Comparator c2, Comparator c3 ){
		return Comparators.chainComparator( new ListBuilder().with(c1).with(c2).with(c3).build() );
	}

	public static Comparator chainComparator( List comparators ){
		return new ChainComparator( comparators );
	}

	public static Comparator propertyComparator( String property ){
		return new TransformerComparator( new PropertyTransformer(property) );
	}
	
	/**
	 * When isCaseSensitive is false, the strings are uppercased before comparing, so "abc" and
	 * "ABC" are equal.
	 */
	public static Comparator stringPropertyComparator( String property, boolean isCaseSensitive ){
		return new StringComparator( new PropertyTransformer(property), isCaseSensitive ); 
	}	

}
