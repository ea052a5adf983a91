/*
 * Yields only the elements of a wrapped iterator that pass a predicate. hasNext looks ahead with
 * searchNext and keeps the element it finds in buffered. next hands out that element, or searches
 * on its own when nothing is held. A null in buffered means nothing is held.
 */
package coop.bancocredicoop.common.util.collections.iterators;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.collections.Predicate;

public class FilteredIterator implements Iterator, Predicate  {

  private Predicate predicate;
  private Iterator decoratee;
  private Object buffered = null;

  public FilteredIterator(Iterator decoratee) {
    this.decoratee = decoratee;
    // Without a predicate the object serves as its own predicate, so evaluate accepts every
    // element unless a subclass overrides it.
    this.predicate = this;
  }

  public FilteredIterator(Iterator decoratee, Predicate predicate) {
    this.decoratee = decoratee;
    this.predicate = predicate;
  }



  public boolean hasNext() {
    if (this.bufferEmpty()) {
      this.buffered = this.searchNext();
    }
    return !this.bufferEmpty();
  }

  public Object next() {
    Object result;
    if (this.bufferEmpty()) {
      result = this.searchNext();
    } else {
      result = this.consumeBuffer();
    }
    // searchNext returns null when the source is spent, so that case is reported as no more
    // elements.
    if (result == null) {
      throw new NoSuchElementException();
    }
    return result;
  }


  public void remove() {
    throw new UnsupportedOperationException();
  }

  public boolean evaluate(Object param) {
    return true;
  }

  public Predicate getPredicate() {
    return predicate;
  }

  protected void setPredicate(Predicate predicate) {
    this.predicate = predicate;
  }

  protected boolean bufferEmpty() {
    return this.buffered == null;
  }

  protected Object consumeBuffer() {
    Object result = this.buffered;
    this.buffered = null;
    return result;
  }

  protected Object searchNext() {
    Object result = null;
    // A null element from the source leaves result null, so the loop skips it rather than
    // returning it.
    while (result == null && decoratee.hasNext()) {
      Object temptativeResult = decoratee.next();
      if (this.predicate.evaluate(temptativeResult)) {
        result = temptativeResult;
      }
    }
    return result;
  }

  public List asList() {
    return CollectionFactory.asList(this);
  }

}
