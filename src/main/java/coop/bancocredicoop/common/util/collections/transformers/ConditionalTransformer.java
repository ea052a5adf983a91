/*
 * Transformer that applies a wrapped transformer only to inputs a predicate accepts and passes all
 * other inputs through unchanged.
 */
package coop.bancocredicoop.common.util.collections.transformers;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class ConditionalTransformer implements Transformer {

	private Transformer transformer;
	private Predicate predicate;

	public ConditionalTransformer(Transformer transformer, Predicate predicate) {
		super();
		this.transformer = transformer;
		this.predicate = predicate;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object object) {
		// The predicate sees the original input, and the wrapped transformer runs only when the
		// predicate returns true.
		if(predicate.evaluate(object)) {
			return transformer.transform(object);
		}
		// A rejected input comes back as the same reference it arrived as.
		return object;
	}
}
