/*
 * FieldUtils reads a named field of an object, private ones included. It refuses some fields, even
 * a public one, and refuses names that do not exist, throwing ProgramException in each case.
 */
package coop.bancocredicoop.common.reflect;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;

import org.apache.struts.util.PropertyMessageResources;
import org.junit.Test;

public class FieldUtilsTest {

	static class Cuenta { public String numero = "1"; }

	@Test
	public void readsThePrivateFieldItsInterceptorAllows() {
		assertEquals("hola", FieldUtils.getInstance().getFieldValue("message", new PropertyMessageResources()));
	}

	@Test
	public void refusesOtherAndMissingFields() {
		// Each row holds a field name and its object: a field of the first class that is not read,
		// a public field of a class declared here, and a name no class has.
		Object[][] casos = { { "locale", new PropertyMessageResources() }, { "numero", new Cuenta() }, { "nada", new Cuenta() } };
		for (Object[] caso : casos) {
			try {
				FieldUtils.getInstance().getFieldValue((String) caso[0], caso[1]);
				fail((String) caso[0]);
			} catch (ProgramException expected) {
			}
		}
	}
}
