/*
 * LookupMap keyed by Class objects. lookup(Class) tries, in order, the keys that
 * ClassLevelIterator produces for that class and returns the value of the first one present.
 */
package coop.bancocredicoop.common.collections.map;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.util.ClassLevelIterator;

import java.util.Map;

/**
 * Mapa que resuelve el valor por jerarquia de clases o interfaces.
 *
 */
public class ClassHierarchyMap extends LookupMap {

	public ClassHierarchyMap() {
		super();
	}

	public ClassHierarchyMap(Map map) {
		super(map);
	}

	/**
	 * Obtiene el valor mas cercano para la clase
	 * 
	 * @param clazz Clase por la cual buscar el valor
	 * @return Objeto asociado a la clase
	 */
	public Object lookup( Class clazz ){
		return lookup( new ClassLevelIterator(clazz) );
	}
	
	
	/**
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(Object key, Object value) {
		// A null key also fails the instanceof test.
		ProgramException.assertTrue( key instanceof Class, "Las claves de un ClassHierarchyMap solo pueden ser clases o interfaces." );
		return super.put(key, value);
	}

}
