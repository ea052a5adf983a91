/*
 * Fills a map through chained calls and hands it out with build.
 */
package coop.bancocredicoop.common.util.collections.map;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Map;

/**
 * Builder for a map. Allows you to manipulate fluently a
 * map builder.
 *
 */
public class MapBuilder {

  private Map internalMap;

  public MapBuilder() {
    this.internalMap = CollectionFactory.createMap();
  }

  public MapBuilder with(Object key, Object value) {
    internalMap.put(key, value);
    return this;
  }

  public MapBuilder with(Object key, long value) {
    // Primitive longs are stored boxed as Long, so get returns a Long.
    internalMap.put(key, new Long(value));
    return this;
  }

  public MapBuilder withValues(Map values) {
    // Later calls overwrite earlier values for the same key.
    internalMap.putAll(values);
    return this;
  }

  public Map build() {
    // Returns the builder's own map, not a copy, so further with calls still change the map
    // already returned.
    return internalMap;
  }
}
