package coop.bancocredicoop.common.util.collections.map;

import coop.bancocredicoop.common.util.collections.FailedLookupException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LookupMap extends MapDecorator {

  public LookupMap() {
  }

  public LookupMap(Map map) {
    super(map);
  }

  /**
   * Makes key-lookup according to the key hierarchy. That is,
   * first try to get the <b>keys[0]</b> value, if it fails,
   * try with the <b>keys[1]</b>... and so forth.
   *
   *
   * @param keys
   * @return the mapped object for the key hierarchy.
   */
  public Object lookup(List keys) {
    try{
      return lookup(keys.iterator());
    } catch (FailedLookupException exception) {
      // Attaches the full key list before rethrowing, so callers can see which keys all missed.
      exception.setKeys(keys);
      throw exception;
    }
  }

  public Object lookup(Iterator keys) {
    while (keys.hasNext()) {
      Object key = keys.next();
      // Uses containsKey, so a key mapped to null matches and returns null. An empty key list
      // fails at once.
      if (containsKey(key)) {
        return get(key);
      }
    }
    throw new FailedLookupException(this);
  }
}
