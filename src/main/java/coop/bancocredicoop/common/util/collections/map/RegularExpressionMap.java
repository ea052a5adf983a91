/*
 * Map keyed by regular expressions: put compiles the pattern text into the stored key, and a
 * lookup with a string uses the first pattern in expressions that matches it.
 */
package coop.bancocredicoop.common.util.collections.map;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.regexp.RE;

public class RegularExpressionMap extends MapLookupDecorator {

  List expressions = CollectionFactory.createList();

  // RE has no equals, so each pattern text keeps one compiled key that a later put replaces.
  Map compiled = CollectionFactory.createMap();

  protected Object searchKey(Object input) {
    Iterator iter = expressions.iterator();
    while(iter.hasNext()) {
      RE pattern = (RE) iter.next();
      // Input must be a String; any other type throws ClassCastException.
      if (pattern.match((String) input)) {
        return pattern;
      }
    }
    return null;
  }

  public Object put(Object pattern, Object value) {
    RE compiledPattern = (RE) compiled.get(pattern);
    if (compiledPattern == null) {
      compiledPattern = new RE((String) pattern);
      compiled.put(pattern, compiledPattern);
    }
    Object replaced = super.put(compiledPattern, value);
    // Removing then adding keeps one list slot per pattern and moves it to the end, so after
    // put("a.*", 1), put(".*", 2), put("a.*", 3) the string abc finds 2.
    this.expressions.remove(compiledPattern);
    this.expressions.add(compiledPattern);
    return replaced;
  }

}
