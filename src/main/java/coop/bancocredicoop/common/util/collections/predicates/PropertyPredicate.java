/*
 * Predicate that checks whether one bean property of its input equals a fixed object. It works by
 * composing a PropertyTransformer and an EqualsPredicate inside a TransformerPredicate.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import coop.bancocredicoop.common.util.collections.transformers.PropertyTransformer;

import org.apache.commons.collections.Predicate;

public class PropertyPredicate implements Predicate {

	private Predicate transformerPredicate;

	/**
	 * @param property
	 * @param object
	 */
	public PropertyPredicate(String property, Object object) {
		super();
		// Example: with property "code" and object "A", a bean whose getCode returns "A" evaluates
		// true. A failed property read surfaces as the exception that PropertyTransformer throws.
		this.transformerPredicate = new TransformerPredicate(new PropertyTransformer(property), new EqualsPredicate(object));
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object value) {
		return transformerPredicate.evaluate(value);
	}
}
