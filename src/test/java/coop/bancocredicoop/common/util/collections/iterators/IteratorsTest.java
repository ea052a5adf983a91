/*
 * Checks the iterator wrappers. They cover filtering by a predicate or by non-null, chaining
 * iterators with empty ones skipped, cycling over a list without end, and refilling from batches
 * until an empty batch marks the end.
 */
package coop.bancocredicoop.common.util.collections.iterators;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.*;

import org.apache.commons.collections.Predicate;
import org.junit.Test;

public class IteratorsTest {

	/**
	 * Accepts even numbers, and the cast assumes the elements are Integers.
	 */
	private static final Predicate PAR = new Predicate() {
		public boolean evaluate(Object o) { return ((Integer) o) % 2 == 0; }
	};

	@Test
	public void filtersAppendsCyclesAndBuffers() {
		assertEquals(Arrays.asList(2, 4), new FilteredIterator(Arrays.asList(1, 2, 3, 4, 5).iterator(), PAR).asList());

		Iterator unido = new AppenderIterator(Arrays.asList(Arrays.asList(1, 2).iterator(),
				Collections.emptyIterator(), Arrays.asList(3).iterator()));
		assertEquals(Arrays.asList(1, 2, 3), CollectionFactory.asList(unido));
		assertEquals(Arrays.asList("a", "fin"), CollectionFactory.asList(new AppenderIterator(Arrays.asList("a").iterator(), "fin")));

		Iterator ciclo = new CyclicIterator(Arrays.asList("a", "b"));
		StringBuilder vuelta = new StringBuilder();
		// Five calls over two elements wrap around: a, b, a, b, a.
		for (int i = 0; i < 5; i++) vuelta.append(ciclo.next());
		assertEquals("ababa", vuelta.toString());

		BufferedIterator porTandas = new BufferedIterator() {
			int tanda = 0;
			{ setBuffer(EMPTY_BUFFER); }
			protected Iterator nextBuffer() {
				// Batches 1 and 2 give two numbers each, and the third call returns EMPTY_BUFFER,
				// which ends the iteration.
				return ++tanda <= 2 ? Arrays.asList(tanda, tanda * 10).iterator() : EMPTY_BUFFER;
			}
		};
		assertEquals(Arrays.asList(1, 10, 2, 20), porTandas.asList());
	}

	@Test
	public void filteredIteratorEndsWithoutMatchAndSkipsNulls() {
		// Without a predicate, only nulls are skipped.
		FilteredIterator todos = new FilteredIterator(Arrays.asList("a", null, "b").iterator());
		assertEquals(Arrays.asList("a", "b"), todos.asList());
		FilteredIterator ninguno = new FilteredIterator(Arrays.asList(1, 3).iterator(), PAR);
		try {
			// No element passes the predicate, so next throws instead of returning null.
			ninguno.next();
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void appenderRemovesThroughItsSource() {
		List origen = new ArrayList(Arrays.asList("x", "y"));
		Iterator it = new AppenderIterator(origen.iterator(), Arrays.asList("z").iterator());
		it.next();
		// remove goes to the iterator that gave the last element, here the list's own, so the list
		// shrinks.
		it.remove();
		assertEquals(Arrays.asList("y"), origen);
		// An empty list has nothing to cycle over, so hasNext is false rather than looping.
		assertFalse(new CyclicIterator(new ArrayList()).hasNext());
	}
}
