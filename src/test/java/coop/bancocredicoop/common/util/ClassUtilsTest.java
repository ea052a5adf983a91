/*
 * ClassUtils offers reflection helpers that report every failure as ProgramException.
 * ClassLevelIterator walks a class, its interfaces and its superclasses level by level, while
 * ClassHierarchyIterator.bottomUp follows only the superclass chain. The nested types form a small
 * hierarchy in which one interface is reached twice.
 */
package coop.bancocredicoop.common.util;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;

public class ClassUtilsTest {

	interface Cuenta {}
	interface Ahorro extends Cuenta {}
	public static class Caja implements Ahorro { private int saldo; }
	/**
	 * CajaPesos declares Cuenta again although Caja already reaches it through Ahorro, so the
	 * walks must list it once.
	 */
	public static class CajaPesos extends Caja implements Cuenta, Serializable { protected String moneda; }

	@Test
	public void inspectsAndBuildsClasses() {
		List nombres = new ArrayList();
		for (Iterator it = ClassUtils.getFieldsTopDown(CajaPesos.class).iterator(); it.hasNext();)
			nombres.add(((Field) it.next()).getName());
		// Fields come from the top class down, private ones included: saldo from Caja, then
		// moneda; Object adds none.
		assertEquals(Arrays.asList("saldo", "moneda"), nombres);
		// The list starts at Object and ends with the class itself.
		assertEquals(Arrays.asList(Object.class, Caja.class, CajaPesos.class), ClassUtils.getSuperclassesTopDown(CajaPesos.class));
		assertEquals("ClassUtilsTest$CajaPesos", ClassUtils.getShortName(CajaPesos.class));
		// Only the first letter is lowered, giving "map$Entry" for Map.Entry.
		assertEquals("map$Entry", ClassUtils.getShortNameUncapitalised(Map.Entry.class));
		assertEquals("java.lang.String", ClassUtils.getClassName("x"));
		assertTrue(ClassUtils.isSuperclassOfAny(Cuenta.class, Arrays.asList(Caja.class)));
		// A class does not count as a superclass of itself.
		assertFalse(ClassUtils.isSuperclassOfAny(Caja.class, Arrays.asList(Caja.class)));
		assertTrue(ClassUtils.newInstance(CajaPesos.class.getName()) instanceof CajaPesos);
		// The constructor is found for exact parameter types, primitives included.
		assertEquals(HashMap.class, ClassUtils.getConstructor(HashMap.class, int.class, float.class).getDeclaringClass());
	}

	@Test
	public void reflectionFailuresAreProgramExceptions() {
		// Each call fails differently: the class does not exist, an interface cannot be
		// instantiated, and String has no constructor taking a Thread.
		Runnable[] fallas = {
			() -> ClassUtils.newInstance("no.Existe"),
			() -> ClassUtils.newInstance(Runnable.class),
			() -> ClassUtils.getConstructor(String.class, Thread.class) };
		for (Runnable falla : fallas) {
			try {
				falla.run();
				fail();
			} catch (ProgramException expected) {
			}
		}
	}

	@Test
	public void walksTheHierarchyLevelByLevel() {
		List niveles = CollectionFactory.asList(new ClassLevelIterator(CajaPesos.class));
		// Cuenta, declared by both CajaPesos and Ahorro, appears only once, after Ahorro.
		assertEquals(Arrays.asList(CajaPesos.class, Serializable.class, Caja.class, Ahorro.class, Cuenta.class, Object.class), niveles);
		List bottomUp = CollectionFactory.asList(ClassHierarchyIterator.bottomUp(CajaPesos.class));
		assertEquals(Arrays.asList(CajaPesos.class, Caja.class, Object.class), bottomUp);
	}

	@Test
	public void objectLevelEndsOnce() {
		ClassLevelIterator it = new ClassLevelIterator(Object.class);
		assertEquals(Object.class, it.next());
		// Asked again after the end, hasNext stays false.
		assertFalse(it.hasNext());
		assertFalse(it.hasNext());
	}
}
