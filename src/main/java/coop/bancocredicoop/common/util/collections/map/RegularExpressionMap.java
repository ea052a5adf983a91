package coop.bancocredicoop.common.util.collections.map;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.regexp.RE;

public class RegularExpressionMap extends MapLookupDecorator {

  List expressions = CollectionFactory.createList();

  protected Object searchKey(Object input) {
    // Patterns are tried in insertion order and the first match wins; input must be a String.
    Iterator iter = expressions.iterator();
    while(iter.hasNext()) {
      RE pattern = (RE) iter.next();
      if (pattern.match((String) input)) {
        return pattern;
      }
    }
    return null;
  }

  public Object put(Object pattern, Object value) {
    RE compiledPattern = new RE((String) pattern);
    Object replaced = super.put(compiledPattern, value);
    if (replaced != null) {
      this.expressions.remove(replaced);
    }
    // Appended last, so patterns registered earlier take priority in searchKey.
    this.expressions.add(compiledPattern);
    return replaced;
  }

}
