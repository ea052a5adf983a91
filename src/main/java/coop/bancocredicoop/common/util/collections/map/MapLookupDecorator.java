/*
 * Map decorator whose reads first turn the caller's key into a stored key through searchKey, where
 * null means no stored key matches; containsKey and get both rely on it.
 */
package coop.bancocredicoop.common.util.collections.map;

import java.util.Map;

public abstract class MapLookupDecorator extends MapDecorator {

  public MapLookupDecorator() {
  }

  public MapLookupDecorator(Map map) {
    super(map);
  }

  protected abstract Object searchKey(Object input);

  public boolean containsKey(Object key) {
    return (this.searchKey(key) != null);
  }

  public Object get(Object key) {
    return super.get(this.searchKey(key));
  }
}
