/*
 * Shows two maps as one. Reads go to a merged view of a delegate map and an internal map, in which
 * the internal entry wins on a shared key. The write methods change only the internal map. With no
 * delegate, the internal map is used directly.
 */
package coop.bancocredicoop.common.util.collections.map;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class DelegatorMap implements Map {

  private Map delegate;
  private Map internalMap;

  public DelegatorMap() {
    this(null);
  }

  public DelegatorMap(Map delegate) {
    this(delegate, CollectionFactory.createMap());
  }

  public DelegatorMap(Map delegate, Map internalMap) {
    this.delegate = delegate;
    this.internalMap = internalMap;
  }

  // View delegation

  public boolean containsKey(Object key) {
    return this.getJoinedMap().containsKey(key);
  }

  public boolean containsValue(Object value) {
    return this.getJoinedMap().containsValue(value);
  }

  public Set entrySet() {
    return this.getJoinedMap().entrySet();
  }

  public boolean equals(Object other) {
    return this.getJoinedMap().equals(other);
  }

  public Object get(Object key) {
    return this.getJoinedMap().get(key);
  }

  public int hashCode() {
    return this.getJoinedMap().hashCode();
  }

  public boolean isEmpty() {
    return this.getJoinedMap().isEmpty();
  }

  public Set keySet() {
    return this.getJoinedMap().keySet();
  }

  public int size() {
    return this.getJoinedMap().size();
  }

  public String toString() {
    return this.getJoinedMap().toString();
  }

  public Collection values() {
    // values is a union rather than the merged view: each value appears as often as its larger
    // count in either map, so internal [x] and delegate [x, x, y] give [x, x, y].
    if (getDelegate() == null) {
      return getInternalMap().values();
    }
    return CollectionUtils.union(getInternalMap().values(), getDelegate().values());
  }

  // Modification from internal Map

  public void clear() {
    this.internalMap.clear();
  }

  public Object put(Object key, Object value) {
    return this.internalMap.put(key, value);
  }

  public void putAll(Map values) {
    this.getInternalMap().putAll(values);
  }

  public Object remove(Object key) {
    return this.internalMap.remove(key);
  }


  // AccessorMethods

  protected Map getJoinedMap() {
    // Built by a MapBuilder on each call, with the delegate entries first and the internal entries
    // second, so the internal value overwrites on a shared key.
    return this.getDelegate() != null
    ? CollectionFactory.mapBuilder().
      withValues(this.getDelegate()).
      withValues(this.getInternalMap()).
      build()
    : this.getInternalMap();
  }

  public Map getDelegate() {
    return delegate;
  }
  public void setDelegate(Map map) {
    this.delegate = map;
  }
  public Map getInternalMap() {
    return internalMap;
  }
  public void setInternalMap(Map map) {
    this.internalMap = map;
  }
}
