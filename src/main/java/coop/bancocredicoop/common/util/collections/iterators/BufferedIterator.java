/*
 * Base for iterators that produce their elements in batches: each hasNext or next call first
 * refills the buffer from nextBuffer once the current batch is spent, then reads from that batch.
 */
package coop.bancocredicoop.common.util.collections.iterators;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Iterator;
import java.util.List;

public abstract class BufferedIterator
  implements Iterator {

  /**
   * Starts null, so a subclass must call setBuffer before the first hasNext or next.
   */
  private Iterator buffer;
  protected final static Iterator EMPTY_BUFFER = new EmptyIterator();

  public boolean hasNext() {
    this.fillBuffer();
    return this.bufferedHasNext();
  }

  public Object next() {
    this.fillBuffer();
    return this.bufferedNext();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  protected boolean bufferedHasNext() {
    return buffer.hasNext();
  }

  protected Object bufferedNext() {
    return buffer.next();
  }

  protected void setBuffer(Iterator newBuffer) {
    buffer = newBuffer;
  }

  protected void fillBuffer() {
    // Only one new batch is fetched per call, so an empty batch from nextBuffer ends the
    // iteration.
    if (! buffer.hasNext()) {
      setBuffer(nextBuffer());
    }
  }

  protected abstract Iterator nextBuffer();

  public List asList() {
    List result = CollectionFactory.createList();
    while (this.hasNext()) {
      result.add(this.next());
    }
    return result;
  }
}
