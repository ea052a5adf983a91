/*
 * Read-only base map: each of put, remove, putAll and clear throws UnsupportedOperationException,
 * and subclasses supply lookups such as size, keySet and values.
 */
package coop.bancocredicoop.common.util.collections.map;

import java.util.Map;

public abstract class InmutableMap implements Map {

  /* (non-Javadoc)
   * @see java.util.Map#isEmpty()
   */
  public boolean isEmpty() {
    // Derived from size, so a subclass only has to count its entries.
    return size() == 0;
  }

  /* (non-Javadoc)
   * @see java.util.Map#put(java.lang.Object, java.lang.Object)
   */
  public Object put(Object key, Object value) {
    throw new UnsupportedOperationException("Unable to do this operation in this inmutable Map");
  }

  /* (non-Javadoc)
   * @see java.util.Map#remove(java.lang.Object)
   */
  public Object remove(Object key) {
    throw new UnsupportedOperationException("Unable to do this operation in this inmutable Map");
  }

  /* (non-Javadoc)
   * @see java.util.Map#putAll(java.util.Map)
   */
  public void putAll(Map map) {
    throw new UnsupportedOperationException("Unable to do this operation in this inmutable Map");
  }

  /* (non-Javadoc)
   * @see java.util.Map#clear()
   */
  public void clear() {
    throw new UnsupportedOperationException("Unable to do this operation in this inmutable Map");
  }

  public boolean containsValue(Object value) {
    // Both lookups scan the subclass's values and keySet collections, so their cost follows those
    // collections; a list-backed values means a linear search.
    return values().contains(value);
  }

  public boolean containsKey(Object key) {
    return keySet().contains(key);
  }


}
