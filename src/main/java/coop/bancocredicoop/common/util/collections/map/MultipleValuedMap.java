/*
 * Multimap that files each value under its key in a list and also keeps every value in one flat
 * collection. internal maps keys to their lists, and values holds the values of all keys. put,
 * putAll, remove and clear update both so they stay in step. size and containsValue read the flat
 * collection.
 */
package coop.bancocredicoop.common.util.collections.map;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipleValuedMap implements Map {

  private Map internal;
  private Collection values;
  private static final int INTERNAL_HASHCODE = 29;
  private static final int VALUES_HASHCODE = 29;


  public MultipleValuedMap() {
    this.internal = CollectionFactory.createMap();
    this.values = CollectionFactory.createCollection();
  }

  public MultipleValuedMap(Map internal) {
    this.internal = internal;
    this.values = CollectionFactory.createCollection();
  }


  public void clear() {
    this.internal.clear();
    this.values.clear();
  }

  public boolean containsKey(Object key) {
    return internal.containsKey(key);
  }

  public boolean containsValue(Object value) {
    return values.contains(value);
  }

  public Set entrySet() {
    return internal.entrySet();
  }

  public boolean equals(Object other) {
    if (! (other instanceof MultipleValuedMap)) {
      return false;
    }
    MultipleValuedMap otherMap = (MultipleValuedMap) other;
    return this.internal.equals(otherMap.internal) && this.values.equals(otherMap.values);
  }

  public Object get(Object key) {
    // get on an unknown key creates and stores an empty list, so afterwards containsKey is true
    // for that key.
    return this.getValues(key);
  }

  public int hashCode() {
    // Both factors are 29, so the result is 29 times the sum of the two hash codes.
    return INTERNAL_HASHCODE * internal.hashCode() + VALUES_HASHCODE * values.hashCode();
  }

  public boolean isEmpty() {
    return internal.isEmpty();
  }

  public Set keySet() {
    return this.internal.keySet();
  }

  public Object put(Object key, Object value) {
    // Always returns null, since no earlier value is replaced; put(a, 1) then put(a, 2) gives a ->
    // [1, 2].
    this.getValues(key).add(value);
    values.add(value);
    return null;
  }

  public void putAll(Object key, Collection values) {
    this.getValues(key).addAll(values);
    this.values.addAll(values);
  }

  public void putAll(Map map) {
    // Another MultipleValuedMap maps keys to collections, so each collection is added in full; any
    // other map adds one value per key.
    if (map instanceof MultipleValuedMap) {
      Iterator iter = map.entrySet().iterator();
      while (iter.hasNext()) {
        Entry entry = (Entry) iter.next();
        this.putAll(entry.getKey(), (Collection) entry.getValue());
      }
    } else {
      Iterator iter = map.entrySet().iterator();
      while (iter.hasNext()) {
        Entry entry = (Entry) iter.next();
        this.put(entry.getKey(), entry.getValue());
      }
    }
  }

  public Object remove(Object key) {
    Collection removed = (Collection) this.internal.remove(key);
    if (removed != null) {
      // One occurrence per removed value, so equal values filed under other keys stay.
      for (Iterator iter = removed.iterator(); iter.hasNext();) {
        this.values.remove(iter.next());
      }
    }
    return removed;
  }

  public int size() {
    // Counts values, not keys: a -> [1, 2] has size 2.
    return values.size();
  }

  public String toString() {
    return this.internal.toString();
  }

  public Collection values() {
    return values;
  }

  protected Collection getValues(Object key) {
    if (! containsKey(key)) {
      this.internal.put(key, CollectionFactory.createList());
    }
    return (Collection) this.internal.get(key);
  }
}
