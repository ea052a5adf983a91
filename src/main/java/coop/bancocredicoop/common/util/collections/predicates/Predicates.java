/*
 * Static factory for predicates: the two parameterless methods hand out shared single instances,
 * and transformerPredicate builds a new TransformerPredicate on each call.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class Predicates {
	
	private static Predicate notEmptyIterator = new NotEmptyIterator();
	
	private static Predicate notEmptyCollection = new NotEmptyCollection();
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Predicates() {
	}

	public static Predicate notEmptyIterator() {
		return notEmptyIterator;
	}

	public static Predicate notEmptyCollection() {
		return notEmptyCollection;
	}
	
	/**
	 * The returned predicate first passes its input through transformer, then tests that output
	 * with predicate.
	 */
	public static Predicate transformerPredicate(Transformer transformer, Predicate predicate) {
		return new TransformerPredicate(transformer, predicate);
	}
}
