/*
 * Iterates over several iterators one after another, as if they were one sequence. Each
 * constructor wraps the sources in a FilteredIterator that drops those rejected by the
 * notEmptyIterator predicate. next moves on to the following source once the current one runs dry.
 */
package coop.bancocredicoop.common.util.collections.iterators;

import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.predicates.Predicates;

import java.util.Collection;
import java.util.Iterator;

public class AppenderIterator implements Iterator {

  private Iterator iterators;
  private Iterator current;

  public AppenderIterator(Collection iteratorsCollection) {
    this.iterators =
      new FilteredIterator(iteratorsCollection.iterator(), Predicates.notEmptyIterator());
  }

  public AppenderIterator(Iterator iter1, Iterator iter2) {
    this(CollectionFactory.createCollection(iter1, iter2));
  }

  public AppenderIterator(Iterator iterator, Object lastElement) {
    this(
      CollectionFactory.createCollection(
        iterator,
        new UnaryIterator(lastElement)));
  }

  public boolean hasNext() {
    return (current != null && current.hasNext())
      || iterators.hasNext();
  }

  public Object next() {
    // Before the first call current is null, so the first source is taken here as well as each
    // time the current one is spent.
    if (current == null || ! current.hasNext()) {
      current = (Iterator) iterators.next();
    }
    return current.next();
  }

  public void remove() {
    current.remove();
  }



}
