/*
 * Map decorator that tries candidate keys in iteration order, returns the value of the first key
 * it holds, and throws FailedLookupException when none is present.
 */
package coop.bancocredicoop.common.collections.map;

import coop.bancocredicoop.common.collections.FailedLookupException;
import coop.bancocredicoop.common.util.collections.map.MapDecorator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LookupMap extends MapDecorator {

	public LookupMap() {
		super();
	}
	public LookupMap(Map map) {
		super(map);
	}
	
	public Object lookup( List keys ){
		try{
			return lookup( keys.iterator() );
		}catch( FailedLookupException e ){
			e.setKeys(keys);
			throw e;
		}
	}

	public Object lookup( Iterator keys ){
		while( keys.hasNext() ){
			Object key = keys.next();
			// Testing with containsKey makes a key mapped to null count as a hit, so the lookup
			// returns null instead of going on to the next key.
			if( containsKey(key) )
				return get(key);
		}

		throw new FailedLookupException(this);
	}

}
