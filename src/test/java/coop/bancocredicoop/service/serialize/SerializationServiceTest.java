/*
 * Round-trips objects through XMLService and SerializationService with an alias for the root
 * element. It also checks that XML which does not match the class fails as a ProgramException.
 */
package coop.bancocredicoop.service.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cliente.Saldo;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.service.NameValue;
import coop.bancocredicoop.service.xml.XMLService;

import org.junit.Test;

public class SerializationServiceTest {

	@Test
	public void objectsGoToXmlUnderTheirAliasAndBack() {
		String xml = new XMLService().addAlias("par", NameValue.class).serialize(new NameValue("moneda", "ARS"));
		// The output has no XML declaration, uses "\n" with two spaces of indent, and names its
		// elements after the class's fields.
		assertEquals("<par>\n  <name>moneda</name>\n  <value>ARS</value>\n</par>", xml);
		// A separate instance reads it back only because it registers the same alias. addAlias
		// returns the service, so the calls chain.
		assertEquals("ARS", ((NameValue) new XMLService().addAlias("par", NameValue.class).deserialize(xml)).getValue());

		SerializationService service = new SerializationService().addAlias("par", NameValue.class);
		assertEquals("moneda", ((NameValue) service.deserialize(service.serialize(new NameValue("moneda", "ARS")))).getName());
	}

	@Test
	public void aCallersAliasedClassIsReadBack() {
		Saldo saldo = new Saldo();
		saldo.titular = "Ana";
		XMLService xml = new XMLService().addAlias("saldo", Saldo.class);
		// Saldo lies outside the coop packages, yet registering its alias is enough for it to come
		// back with its public field.
		assertEquals("Ana", ((Saldo) xml.deserialize(xml.serialize(saldo))).titular);
		SerializationService service = new SerializationService().addAlias("saldo", Saldo.class);
		assertEquals("Ana", ((Saldo) service.deserialize(service.serialize(saldo))).titular);
	}

	@Test
	public void xmlThatDoesNotFitTheClassIsAProgramException() {
		try {
			// NameValue has no field "nombre", so this element cannot be mapped.
			new SerializationService().addAlias("par", NameValue.class).deserialize("<par><nombre>moneda</nombre></par>");
			fail();
		} catch (ProgramException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Se produjo un error cargando la configuracion de los servicios"));
		}
	}
}
