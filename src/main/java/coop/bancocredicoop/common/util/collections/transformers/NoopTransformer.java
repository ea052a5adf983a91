/*
 * Identity transformer that returns each input unchanged, usable as a do-nothing step in chains or
 * conditionals.
 */
package coop.bancocredicoop.common.util.collections.transformers;

import org.apache.commons.collections.Transformer;

public class NoopTransformer implements Transformer {

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object input) {
		return input;
	}
}
