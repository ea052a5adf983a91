/*
 * Transformer that treats its input as a key and returns the value the given map holds for it.
 */
package coop.bancocredicoop.common.util.collections.transformers;

import java.util.Map;

import org.apache.commons.collections.Transformer;

public class MapTransformer implements Transformer {

	private Map map;

	public MapTransformer(Map map) {
		super();
		this.map = map;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object key) {
		// Keys absent from the map yield null, as Map.get specifies.
		return map.get(key);
	}
}
