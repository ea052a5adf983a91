/*
 * Predicate that evaluates a wrapped predicate on the transformer's output for its input, not on
 * the input itself.
 */
package coop.bancocredicoop.common.util.collections.predicates;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class TransformerPredicate implements Predicate {

	private Transformer transformer;
	private Predicate predicate;

	/**
	 * @param transformer
	 * @param predicate
	 */
	public TransformerPredicate(Transformer transformer, Predicate predicate) {
		super();
		this.transformer = transformer;
		this.predicate = predicate;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object value) {
		// The transform runs first on every call, and its result, which may be null, is all the
		// inner predicate sees. Example: PropertyTransformer("name") with EqualsPredicate("x")
		// tests whether input.name equals "x".
		return predicate.evaluate(transformer.transform(value));
	}
}
