/*
 * Covers maps that find values by other means than plain key equality. They match a regular
 * expression, try a list of keys in order, walk a class's hierarchy, or collect several values per
 * key. Others overlay writes on a base map, transform values on the way in, or refuse writes.
 * Failed lookups throw an exception that names what was tried.
 */
package coop.bancocredicoop.common.util.collections.map;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.collections.map.ClassHierarchyMap;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.util.collections.FailedLookupException;

import java.util.*;

import org.apache.commons.collections.Transformer;
import org.junit.Test;

public class SpecialMapsTest {

	/**
	 * Cuenta is an interface, so the hierarchy lookup has to search interfaces as well as
	 * superclasses.
	 */
	interface Cuenta {}
	static class CajaAhorro implements Cuenta {}
	static class CajaAhorroPesos extends CajaAhorro {}

	@Test
	public void looksUpByPatternKeyListAndClass() {
		Map monedas = new RegularExpressionMap();
		monedas.put("^AR[0-9]+$", "pesos");
		monedas.put("^US.*", "dolares");
		// The key is matched against the stored patterns, and "AR123" fits the first one.
		assertEquals("pesos", monedas.get("AR123"));
		assertEquals("dolares", monedas.get("US9"));
		// "ARX" fits neither pattern: the digit rule excludes it from the first, and the prefix
		// excludes it from the second.
		assertFalse(monedas.containsKey("ARX"));

		LookupMap saludos = new LookupMap();
		saludos.put("es-AR", "hola che");
		saludos.put("es", "hola");
		// "es-UY" has no entry, so the next key, "es", answers.
		assertEquals("hola", saludos.lookup(Arrays.asList("es-UY", "es")));

		ClassHierarchyMap porTipo = new ClassHierarchyMap();
		porTipo.put(Object.class, "objeto");
		porTipo.put(Cuenta.class, "cuenta");
		// CajaAhorroPesos reaches Cuenta through CajaAhorro before reaching Object, so the closer
		// entry wins.
		assertEquals("cuenta", porTipo.lookup(CajaAhorroPesos.class));
		assertEquals("objeto", porTipo.lookup(String.class));

		MultipleValuedMap firmantes = new MultipleValuedMap();
		firmantes.put("cta1", "ana");
		firmantes.put("cta1", "luis");
		firmantes.put("cta2", "ana");
		assertEquals(Arrays.asList("ana", "luis"), firmantes.get("cta1"));
		// Size counts the three values, not the two keys.
		assertEquals(3, firmantes.size());
	}

	@Test
	public void rePutPatternReplacesItsValue() {
		RegularExpressionMap map = new RegularExpressionMap();
		map.put("^AR.*", "pesos");
		map.put("^AR.*", "pesos nuevos");
		assertEquals("pesos nuevos", map.get("AR1"));
		// The same pattern string is a single entry, and the second put replaces its value.
		assertEquals(1, map.size());
	}

	@Test
	public void putAllGoesThroughPut() {
		RegularExpressionMap tarjetas = new RegularExpressionMap();
		tarjetas.putAll(Collections.singletonMap("^6", "DISCOVER"));
		// A pattern with only a start anchor matches a much longer string.
		assertEquals("DISCOVER", tarjetas.get("6011000000000004"));
	}

	@Test
	public void removeKeepsEqualValuesOfOtherKeys() {
		MultipleValuedMap map = new MultipleValuedMap();
		map.put("cta1", "ana");
		map.put("cta2", "ana");
		map.remove("cta1");
		assertEquals(1, map.size());
		// Removing cta1 takes only its own values, so cta2's equal value stays.
		assertTrue(map.containsValue("ana"));
	}

	@Test
	public void failedLookupsNameTheirKeys() {
		try {
			new LookupMap(Collections.singletonMap("es", "hola")).lookup(Arrays.asList("en", "fr"));
			fail();
		} catch (FailedLookupException e) {
			// The exception carries every key tried, in the order they were tried.
			assertEquals(Arrays.asList("en", "fr"), e.getKeys());
		}
		ClassHierarchyMap porTipo = new ClassHierarchyMap();
		porTipo.put(Runnable.class, "r");
		try {
			// String's hierarchy contains no Runnable, and Object is not registered.
			porTipo.lookup(String.class);
			fail();
		} catch (coop.bancocredicoop.common.collections.FailedLookupException expected) {
		}
		try {
			// Keys must be classes, and a string key is rejected as soon as it is put.
			porTipo.put("no es clase", "x");
			fail();
		} catch (ProgramException expected) {
		}
	}

	@Test
	public void delegatorWritesOnlyItsOwnMap() {
		Map base = new HashMap();
		base.put("a", 1);
		base.put("b", 2);
		DelegatorMap map = new DelegatorMap(base);
		map.put("b", 20);
		assertEquals(20, map.get("b"));
		// Removing from the overlay uncovers the base map's value again.
		map.remove("b");
		assertEquals(2, map.get("b"));
		map.clear();
		// clear empties only the overlay, so the base's two entries still count and the base
		// itself is untouched.
		assertEquals(2, map.size());
		assertEquals(2, base.size());
	}

	@Test
	public void transformsPutValuesAndReadOnlyMapRefusesWrites() {
		TransformedInputMap map = new TransformedInputMap(new Transformer() {
			public Object transform(Object o) { return "<" + o + ">"; }
		});
		map.put("k", "v");
		assertEquals("<v>", map.get("k"));
		// containsValue also finds the value as it was passed to put, before the transformation.
		assertTrue(map.containsValue("v"));
		Map soloLectura = new InmutableMap() {
			public int size() { return 0; }
			public Object get(Object k) { return null; }
			public Set keySet() { return Collections.emptySet(); }
			public Collection values() { return Collections.emptySet(); }
			public Set entrySet() { return Collections.emptySet(); }
		};
		try {
			// The write throws even though the subclass supplies only read methods.
			soloLectura.put("k", "v");
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
