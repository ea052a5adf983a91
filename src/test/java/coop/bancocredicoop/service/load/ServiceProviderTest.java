/*
 * Looks up services in the ServiceProvider singleton by class and by name. It also checks that
 * XStreamSerializer reads back a ResponseTO but rejects XML for a type it does not allow.
 */
package coop.bancocredicoop.service.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.sender.crypt.Obfuscator;

import org.junit.Test;

public class ServiceProviderTest {

	@Test
	public void servicesAreFoundByNameOrByClassAndAMissingOneIsAServiceException() throws Exception {
		Obfuscator obfuscator = (Obfuscator) ServiceProvider.getInstance().lookupService(Obfuscator.class);
		// The service found for that class keeps the key and replaces what follows "=" with
		// asterisks.
		assertEquals("clave=***", obfuscator.obfuscate("clave=123"));
		try {
			ServiceProvider.getInstance().lookupService("noExiste");
			fail();
		} catch (ServiceException e) {
			assertEquals("El servicio no esta registrado: noExiste", e.getMessage());
		}
	}

	@Test
	public void theSerializerReadsBackOnlyTheAllowedTypes() throws Exception {
		ResponseTO error = new ResponseTO("fallo", new ServiceException("ERROR-1 fallo", "ERROR-1"));
		// The exception inside the response survives the round trip with its message.
		ResponseTO read = XStreamSerializer.getInstance().deserializeResponse(XStreamSerializer.getInstance().serializeResponse(error));
		assertTrue(read.hasError());
		assertEquals("ERROR-1 fallo", read.getException().getMessage());
		try {
			// A plain JDK class is refused with a ServiceException instead of being built.
			XStreamSerializer.getInstance().deserializeResponse("<java.awt.Point><x>1</x><y>2</y></java.awt.Point>");
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getMessage().startsWith("El texto no es un objeto serializado"));
		}
	}
}
