/*
 * Supplies List behavior on top of positional access. Lookups, contains and iteration rest on
 * size() and get(int), while insertion and removal rest on add(int, Object) and remove(int), which
 * subclasses provide.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractList extends AbstractCollection implements List{

	/**
	 * Inserts each element at consecutive positions from index, so the inserted run keeps
	 * collection's order. Returns true whenever collection is not empty.
	 */
	public boolean addAll(int index, Collection collection) {
		Iterator itr = collection.iterator();
		while(itr.hasNext()){
			this.add(index,itr.next());
			index++;
		}
		return !collection.isEmpty();
	}

	public boolean contains(Object elem){
		return indexOf(elem) != -1;
	}
			
	/**
	 * Scans from the front, comparing with == for null and with equals otherwise, so the first
	 * match wins; -1 means the element is absent.
	 */
	public int indexOf(Object o) {
		int size = size();
		if (o == null) {
			for (int i = 0; i < size; i++)
				if (get(i) == null)
					return i;
		} else {
			for (int i = 0; i < size; i++)
				if (o.equals(get(i)))
					return i;
		}
		return -1;
	}

	public int lastIndexOf(Object o) {
		int i = size() - 1;

		if (o == null) {
			for(; i >= 0; i--)
				if(get(i) == null)
					return i;
		} else {
			for(; i >= 0; i--)
				if(o.equals(get(i)))
					return i;
		}
		return -1;	
	}

	public Iterator iterator() {
		return new SimpleIterator();
	}
	
	protected class SimpleIterator implements Iterator {
		private int index=0;
		public boolean hasNext() {
			return index < size();
		}

		public Object next() {
			return get(index++);
		}

		/**
		 * Steps the cursor back before removing, so the element that shifts into the freed slot is
		 * the one the following next() returns; a prior next() is required.
		 */
		public void remove() {
			AbstractList.this.remove(--index);
		}
	
	}
}
