/*
 * Loops over a list without end: hasNext stays true while the list has elements, and next starts
 * again from the head after the last one, so [a, b] yields a, b, a, b and so on.
 */
package coop.bancocredicoop.common.util.collections.iterators;

import java.util.Iterator;
import java.util.List;

public class CyclicIterator implements Iterator {

  List list;
  Iterator internalIterator;

  public CyclicIterator(List list) {
    this.list = list;
    this.internalIterator = this.list.iterator();
  }

  public boolean hasNext() {
    return !this.list.isEmpty();
  }

  public Object next() {
    if (!this.internalIterator.hasNext()) {
      this.internalIterator = this.list.iterator();
    }
    return this.internalIterator.next();
  }

  public void remove() {
    this.internalIterator.remove();
  }
}
