/*
 * Two private strings with fixed values, read only by reflection.
 */
package org.apache.struts.util;

/**
 * Test data: a class with the name and private field that FieldUtils' only interceptor lets through.
 */
public class PropertyMessageResources {
	private String message = "hola";
	private String locale = "es";
}
