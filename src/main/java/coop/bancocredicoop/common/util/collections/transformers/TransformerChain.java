/*
 * Transformer that runs a sequence of transformers in order, feeding each one's output to the next
 * and returning the last result.
 */
package coop.bancocredicoop.common.util.collections.transformers;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class TransformerChain implements Transformer {

	/**
	 * Holds the transformers in the order they are applied. The two- and three-argument
	 * constructors give them to the list builder first to last.
	 */
	private List chain;
	
	public TransformerChain(Transformer first, Transformer second) {
		chain = CollectionFactory.listBuilder()
			.with(first)
			.with(second)
		.build();
	}
	
	public TransformerChain(Transformer first, Transformer second, Transformer third) {
		chain = CollectionFactory.listBuilder()
			.with(first)
			.with(second)
			.with(third)
		.build();
	}

	/**
	 * @param transformers
	 */
	public TransformerChain(List transformers) {
		super();
		// The given list is stored by reference, so later changes to that list change the chain.
		this.chain = transformers;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object product) {
		// Example: a chain of PropertyTransformer("code") then MapTransformer(m) turns a bean into
		// m.get(bean.code). An empty list returns the input unchanged, and an element that is not
		// a Transformer throws ClassCastException.
		Iterator iter = chain.iterator();
		while (iter.hasNext()) {
			Transformer element = (Transformer) iter.next();
			product = element.transform(product);
		}
		return product;
	}
}
