/*
 * Exercises reflective collection helpers over a small list of accounts read through bean getters,
 * along with builders, a cartesian product, a tree, an ordered set, paging and a caching list
 * provider. Property names such as "suc" and "nro" are resolved through getters, and a name with
 * no getter surfaces as ProgramException. Two of the three accounts share "10", so grouping and
 * filtering have a case with more than one match.
 */
package coop.bancocredicoop.common.util.collections;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.collections.map.MapUtils;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.services.CModelUtils;
import coop.bancocredicoop.common.util.AgrupationUtils;

import java.util.*;

import org.apache.commons.collections.Transformer;
import org.junit.Test;

public class CollectionsTest {

	public static class Cuenta {
		private final String suc;
		private final Integer nro;
		public Cuenta(String suc, int nro) { this.suc = suc; this.nro = nro; }
		public String getSuc() { return suc; }
		public Integer getNro() { return nro; }
		public String toString() { return suc + "-" + nro; }
	}

	private final Cuenta c1 = new Cuenta("10", 1), c2 = new Cuenta("20", 2), c3 = new Cuenta("10", 3);
	/**
	 * Built in insertion order, and later assertions rely on the order c1, c2, c3.
	 */
	private final List cuentas = CollectionFactory.listBuilder().with(c1).with(c2).with(c3).build();

	@Test
	public void buildsAndQueriesCollections() throws Exception {
		Map porSucursal = AgrupationUtils.groupBy("suc", cuentas);
		// Keys come out in first-seen order, and each group keeps the list's order.
		assertEquals(Arrays.asList("10", "20"), new ArrayList(porSucursal.keySet()));
		assertEquals(Arrays.asList(c1, c3), porSucursal.get("10"));
		assertEquals(Arrays.asList(c1, c3), CollectionUtils.selectValueEquals(cuentas, "suc", "10"));
		assertSame(c3, CollectionUtils.find(cuentas, "nro", 3));
		assertEquals(Arrays.asList(1, 2, 3), CollectionUtils.collect(cuentas, "nro"));
		// The map is keyed by nro, so key 2 gives c2.
		assertSame(c2, MapUtils.createMap(cuentas, "nro").get(2));
		Map filtro = CollectionFactory.mapBuilder().with("suc", "10").with("nro", Integer.valueOf(3)).build();
		// Every filter entry must match: c1 shares suc "10" but has nro 1, so only c3 remains.
		assertEquals(Arrays.asList(c3), CModelUtils.findObjects(cuentas, filtro));
		// The values are joined with "|" in the order of the property-name list.
		assertEquals("20|2", CModelUtils.serializeKey(CModelUtils.wrapObject(c2), Arrays.asList("suc", "nro")));
		// The result follows the source order, 2 then 4, not the order of the membership
		// collection.
		assertEquals(Arrays.asList(2, 4), CollectionFactory.select(Arrays.asList(1, 2, 3, 4), new ElementInCollection(Arrays.asList(4, 2))));

		// Each pair from the two sets goes through the factory, so 2 by 2 gives four strings.
		Set pares = SetBuilderAttic.cartesianProduct(new SetBuilderAttic().with("a").with("b").build(),
				CollectionFactory.setBuilder().with(1).with(2).build(), new TupleFactory() {
					public Object create(Object e1, Object e2) { return e1 + "" + e2; }
				});
		assertEquals(new HashSet(Arrays.asList("a1", "a2", "b1", "b2")), pares);

		Tree arbol = new Tree();
		arbol.addChild("raiz", "h1");
		arbol.addChild("raiz", "h2");
		// Adding h1 again leaves a single h1, and the children keep their first insertion order.
		arbol.addChild("raiz", "h1");
		assertEquals(Arrays.asList("h1", "h2"), arbol.getChildren("raiz"));

		ListSet ls = new DefaultListSet();
		ls.addAll(Arrays.asList("b", "a", "b", "c", "a"));
		// Duplicates are dropped, and each element stays where it first appeared.
		assertEquals(Arrays.asList("b", "a", "c"), ls);
	}

	@Test
	public void atticListHelpers() {
		List abc = Arrays.asList("a", "b", "c");
		// A shift of -1 moves the last element to the front.
		assertEquals(Arrays.asList("c", "a", "b"), ListBuilderAttic.rotated(abc, -1));
		// Rotating by element brings "c" to index 0.
		assertEquals(Arrays.asList("c", "a", "b"), ListBuilderAttic.rotated(abc, "c"));
		Stack pila = ListBuilderAttic.createStackFirstElementAtTop(abc, new Transformer() {
			public Object transform(Object o) { return ((String) o).toUpperCase(); }
		});
		// The list's first element is on top, and each element is transformed on the way in.
		assertEquals("A", pila.pop());
		assertEquals("B", pila.pop());
		try {
			// Rotating to an element the list lacks is rejected.
			ListBuilderAttic.rotated(abc, "z");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void unreadablePropertyBecomesProgramException() {
		try {
			AgrupationUtils.groupBy("nada", cuentas);
			fail();
		} catch (ProgramException expected) {
		}
		try {
			CollectionUtils.find(cuentas, "nada", "x");
			fail();
		} catch (ProgramException e) {
			// The message names the property that could not be read.
			assertTrue(e.getMessage(), e.getMessage().contains("property=nada"));
		}
	}

	@Test
	public void pagesAList() {
		List numeros = new ArrayList();
		for (int i = 1; i <= 25; i++) numeros.add(i);
		PaginableCollection paginas = new SubListPaginableCollection(numeros);
		// 25 items at 10 per page, with pages starting at 1: page 3 holds items 21 to 25, a tail
		// shorter than a full page.
		assertEquals(Arrays.asList(21, 22, 23, 24, 25), paginas.getPage(10, 3));
		// A page size of 0 returns the whole list.
		assertEquals(numeros, paginas.getPage(0, 1));
		// Page 0 is below the first page, and page 4 is past the third, which is the last one for
		// 25 items at 10 per page.
		for (int pagina : new int[] { 0, 4 }) {
			try {
				paginas.getPage(10, pagina);
				fail("pagina " + pagina);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void cachingProviderKeepsFirstNonNullList() {
		final int[] llamadas = { 0 };
		CachingListProvider provider = new CachingListProvider(new ListProvider() {
			public List getList() {
				// The counter makes the first call return null and each later call a one-element
				// list holding the call number.
				return ++llamadas[0] == 1 ? null : Arrays.asList(llamadas[0]);
			}
		});
		// A null list is not cached, so the next call reaches the source again.
		assertNull(provider.getList());
		assertEquals(Arrays.asList(2), provider.getList());
		// The list is now cached, so the source is not called a third time.
		assertEquals(Arrays.asList(2), provider.getList());
		provider.flushCache();
		// After the flush the source runs again, and this is its third call.
		assertEquals(Arrays.asList(3), provider.getList());
	}
}
