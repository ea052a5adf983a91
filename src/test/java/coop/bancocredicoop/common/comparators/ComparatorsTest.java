/*
 * Tests the comparator, predicate and transformer helpers on four Socio objects. Sorts chain
 * category then age, and compare names with or without case. Selections keep the source order. A
 * transformer chain passes each result to the next step, and a conditional transformer changes
 * only the elements its predicate accepts.
 */
package coop.bancocredicoop.common.comparators;

import static org.junit.Assert.*;

import com.dorberio.common.collections.transformers.Transformers;
import coop.bancocredicoop.common.naming.NamedObject;
import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.predicates.*;
import coop.bancocredicoop.common.util.collections.transformers.MapTransformer;
import coop.bancocredicoop.common.util.collections.transformers.TransformerChain;

import java.util.*;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.junit.Test;

public class ComparatorsTest {

	public static class Socio implements NamedObject {
		private final String name, cat;
		private final int edad;
		public Socio(String name, String cat, int edad) { this.name = name; this.cat = cat; this.edad = edad; }
		public String getName() { return name; }
		public String getCat() { return cat; }
		public int getEdad() { return edad; }
		public String toString() { return name; }
	}

	private final Socio pedro = new Socio("pedro", "B", 40), ana = new Socio("ana", "A", 30),
			bea = new Socio("Bea", "A", 25), luis = new Socio("luis", "B", 30);
	private final List socios = Arrays.asList(pedro, ana, bea, luis);

	private static final Transformer MAYUSCULAS = new Transformer() {
		public Object transform(Object o) { return ((String) o).toUpperCase(); }
	};

	@Test
	public void filtersTransformsAndSorts() {
		List porCategoriaYEdad = new ArrayList(socios);
		Collections.sort(porCategoriaYEdad, Comparators.chainComparator(Comparators.propertyComparator("cat"),
				Comparators.propertyComparator("edad")));
		// Category A comes first, then age: Bea 25 before ana 30, and in B, luis 30 before pedro
		// 40.
		assertEquals(Arrays.asList(bea, ana, luis, pedro), porCategoriaYEdad);

		assertEquals(Arrays.asList(ana, bea), CollectionFactory.select(socios, new PropertyPredicate("cat", "A")));
		assertEquals(Arrays.asList(bea), CollectionFactory.select(socios,
				Predicates.transformerPredicate(Transformers.nameGetter(), new EqualsPredicate("Bea"))));

		Transformer saludo = new TransformerChain(Transformers.propertyTransformer("name"), MAYUSCULAS,
				new MapTransformer(Collections.singletonMap("ANA", "socia ana")));
		// ana gives "ana", then "ANA", which the map turns into "socia ana".
		assertEquals("socia ana", saludo.transform(ana));

		Predicate empiezaConL = new Predicate() {
			public boolean evaluate(Object o) { return ((String) o).startsWith("l"); }
		};
		List nombres = CollectionFactory.collect(socios, Transformers.nameGetter());
		// Only luis starts with a lower-case l, so only it is upper-cased; the other names pass
		// through unchanged.
		assertEquals(Arrays.asList("pedro", "ana", "Bea", "LUIS"),
				CollectionFactory.collect(nombres, Transformers.conditionalTransformer(empiezaConL, MAYUSCULAS)));
	}

	@Test
	public void stringComparatorHonoursCase() {
		List orden = new ArrayList(socios);
		Collections.sort(orden, Comparators.stringPropertyComparator("name", true));
		// With true the order follows String.compareTo, where 'B' (66) sorts before 'a' (97). With
		// false, ana comes before Bea.
		assertEquals(Arrays.asList(bea, ana, luis, pedro), orden);
		Collections.sort(orden, Comparators.stringPropertyComparator("name", false));
		assertEquals(Arrays.asList(ana, bea, luis, pedro), orden);
		Collections.sort(orden, new NamedObjectComparator());
		// NamedObjectComparator gives the same order as the case-sensitive comparator.
		assertEquals(Arrays.asList(bea, ana, luis, pedro), orden);
	}

	@Test
	public void classAndEmptinessPredicates() {
		// Only the Integer 1 is dropped; the Long 2 stays, so the match is on exact class, not on
		// numeric value.
		assertEquals(Arrays.asList("x", 2L), CollectionFactory.select(Arrays.asList(1, "x", 2L), new NotOfClassPredicate(Integer.class)));
		assertFalse(Predicates.notEmptyCollection().evaluate(new ArrayList()));
		Iterator uno = Arrays.asList(1).iterator();
		assertTrue(Predicates.notEmptyIterator().evaluate(uno));
		// The iterator still has its first element afterwards, so the predicate does not consume
		// it.
		assertTrue(uno.hasNext());
		assertTrue(new ListContains(Arrays.asList("a")).evaluate("a"));
	}
}
