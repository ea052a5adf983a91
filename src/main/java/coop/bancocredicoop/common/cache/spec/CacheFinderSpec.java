/*
 * Pairs a lookup key from resolveKey with the ObjectFinderCommand returned by getObjectFinder.
 */
package coop.bancocredicoop.common.cache.spec;

import coop.bancocredicoop.common.util.cache.finder.ObjectFinderCommand;

public interface CacheFinderSpec {
	Object resolveKey();
	ObjectFinderCommand getObjectFinder();

}
