/*
 * Checks that the batch XML parser turns serviceLocator.xml into a list of ServiceLocatorContext
 * entries whose invocations each find their service manager. It also checks that a missing EJB
 * name and an unknown service type both come out as ProgramException. The first test rebinds a
 * home object through a JNDI InitialContext at NAMING_URL, so a naming server must already be
 * listening there or the test fails before parsing.
 */
package coop.bancocredicoop.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.service.context.ServiceLocatorContext;
import coop.bancocredicoop.service.invocation.ejb.EJBServiceInvocation;
import coop.bancocredicoop.service.invocation.webservice.invoker.RESTInvoker;
import coop.bancocredicoop.service.util.ServiceProviderUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

public class XMLServiceParserFactoryTest {

	private static final String NAMING_FACTORY = "org.jnp.interfaces.NamingContextFactory";
	private static final String NAMING_URL = "127.0.0.1:1099";

	/**
	 * The EJB home that the naming server hands out; create() gives the service manager.
	 */
	public static class CuentasHome {
		public String create() {
			return "gestor de cuentas";
		}
	}

	/**
	 * Shared by the assertions below; entry i must be a ServiceLocatorContext, or the cast throws
	 * ClassCastException.
	 */
	private static Object serviceManager(List services, int i) {
		return ((ServiceLocatorContext) services.get(i)).getServiceInvocation().findServiceManager();
	}

	@Test
	public void eachKindOfDescriptionFindsItsServiceManager() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, NAMING_FACTORY);
		env.put(Context.PROVIDER_URL, NAMING_URL);
		// Must come before the lookups: the second entry's manager is expected to be the string
		// CuentasHome.create() returns, so something has to be bound under ejb/CuentasHome first.
		new InitialContext(env).rebind("ejb/CuentasHome", new CuentasHome());

		List services = (List) XMLServiceParserFactory.createBatchXMLService()
				.deserialize(getClass().getResourceAsStream("serviceLocator.xml"));

		// The entries are checked by position, so reordering serviceLocator.xml breaks these
		// assertions.
		assertEquals("localidad", ((ServiceLocatorContext) services.get(0)).getName());
		assertEquals(Arrays.asList(IOException.class), ((ServiceLocatorContext) services.get(0)).getCheckedExceptions());
		assertEquals(new Locale("es", "AR"), serviceManager(services, 0));
		assertEquals("gestor de cuentas", serviceManager(services, 1));
		assertTrue(serviceManager(services, 2) instanceof RESTInvoker);
		assertEquals(new ArrayList(), serviceManager(services, 3));
	}

	@Test
	public void aServiceThatIsNotThereIsAProgramException() {
		EJBServiceInvocation ejb = new EJBServiceInvocation();
		ejb.setJNPinterfaces(NAMING_FACTORY);
		ejb.setURLserver(NAMING_URL);
		ejb.setJNDI("ejb/NoExisteHome");
		try {
			// A JNDI name with nothing bound must surface as ProgramException with this message
			// prefix; any other exception fails the test.
			ejb.findServiceManager();
			fail();
		} catch (ProgramException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Se produjo un error al obtener el Service Manager"));
		}
		try {
			// safeLookupService must throw for a type absent from the XML configuration, and the
			// whole message is compared.
			ServiceProviderUtil.safeLookupService("noExiste");
			fail();
		} catch (ProgramException e) {
			assertEquals("No existe el objeto tipo noExiste en la configuración del xml", e.getMessage());
		}
	}
}
