/*
 * Standalone Map.Entry holding a key and a value, with equality and hashing that accept nulls.
 */
package coop.bancocredicoop.common.util.collections.map;

import java.util.Map;
import java.util.Objects;

public class SimpleMapEntry implements Map.Entry {

  private Object m_key;
  private Object m_value;

  public SimpleMapEntry(Object _key, Object _value) {
    this.m_key = _key;
    this.m_value = _value;
  }

  /**
   * Copies the key and value at construction; setValue later changes only this entry, not the
   * source entry or its map.
   */
  public SimpleMapEntry(Map.Entry _entry) {
    this.m_key = _entry.getKey();
    this.m_value = _entry.getValue();
  }


  public Object getKey()      { return this.m_key; }
  public Object getValue()    { return this.m_value; }

  public Object setValue(Object _value) {
    Object oldValue = this.m_value;
    this.m_value = _value;
    return oldValue;
  }

  // As Map.Entry asks: equal to any entry with an equal key and value.
  public boolean equals(Object _o) {
    if (!(_o instanceof Map.Entry)) return false;
    Map.Entry e = (Map.Entry) _o;
    return Objects.equals(this.m_key, e.getKey()) && Objects.equals(this.m_value, e.getValue());
  }

  /**
   * XOR of the two hashes, which matches equals, so equal entries hash alike.
   */
  public int hashCode() { return Objects.hashCode(this.m_key) ^ Objects.hashCode(this.m_value); }
}
