package coop.bancocredicoop.common.util.collections.map;

import org.apache.commons.collections.Transformer;

/**
 * Alters the <b>value</b> argument of a <b>put</b> operation
 * using a Transformer object.
 * This is useful when you wrapped the values into a hierarquy of
 * decorators and you let a convenient interface (like a facade)
 * for using this {@link java.util.Map} not needing to get the plain object.
 * <b>containsValue</b> accepts both the plain and the transformed value.
 *
 *
 */
public class TransformedInputMap extends MapDecorator {

  private Transformer transformer;

  public TransformedInputMap(Transformer transformer) {
    this.transformer = transformer;
  }

  public Object put(Object key, Object value) {
    // The stored value is the transformer's output, so get returns the transformed value, not the
    // one passed in.
    return super.put(key, transformer.transform(value));
  }

  public boolean containsValue(Object value) {
    // Tries the plain value first; on a miss the transformer is applied, so it must accept any
    // value callers test.
    return super.containsValue(value) ||
      super.containsValue(transformer.transform(value));
  }

}
