package com.dorberio.common.collections.transformers;

import org.apache.commons.collections.Transformer;

/**
 * This {@link Transformer} implements the identity function
 * (<strong>Noop</strong>).
 */
public class NoopTransformer implements Transformer {

	@Override
	public Object transform(final Object input) {
		// Returns the same reference, so a null input yields null.
		return input;
	}
}
