/*
 * Exercises GenericInterfaceServlet end to end. A RequestTO naming an interface, a method and its
 * arguments is turned into XML, posted by XMLChannel through a MessageSender, and the ResponseTO's
 * data is read back as the result. The first test runs the servlet in an embedded Jetty on a free
 * port: a valid call must reach AltaImpl with its EchoService filled in, and bean-validation
 * annotations must reject bad input with fixed Spanish messages. The second checks the exact
 * request line XMLChannel sends to an HttpStub. The third calls service() directly with proxy
 * objects to see the error the servlet writes before it throws.
 */
package coop.bancocredicoop.services.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.RequestTO;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.http.HttpStub;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.services.interfaces.client.XMLChannel;
import coop.bancocredicoop.services.interfaces.server.EchoService;
import coop.bancocredicoop.services.interfaces.server.GenericInterfaceServlet;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class GenericInterfaceServletTest {

	private static final XStreamSerializer XML = XStreamSerializer.getInstance();

	/**
	 * Its constraints are what the invalid rows in the first test trip: a null nombre, and a cuit
	 * outside 2 to 5 characters (the 6-character cuit "201234" gives "entre 2 y 5 y es 6").
	 */
	public static class Cliente {
		@NotNull
		private String nombre;
		@Size(min = 2, max = 5)
		private String cuit;

		Cliente(String nombre, String cuit) {
			this.nombre = nombre;
			this.cuit = cuit;
		}
	}

	public interface Alta {
		String alta(Cliente cliente, String codigo);
	}

	public static class AltaImpl implements Alta {
		/**
		 * Nothing in this class sets the field; the expected "/alive" suffix shows the servlet
		 * side fills it before alta runs.
		 */
		@Resource(name = "ECHO")
		private EchoService echo;

		/**
		 * The constraints sit on the implementation's parameter, not on Alta, and the messages
		 * show they still apply: a null codigo gives "parametro 1 de alta no puede ser nulo", and
		 * "X1234" gives length 5 against a maximum of 3, parameter 1 being codigo since cliente is
		 * 0. A valid call joins nombre, codigo and the echo answer with slashes, e.g. "ANA
		 * PEÑA/X1/alive".
		 */
		public String alta(Cliente cliente, @NotNull @Size(max = 3) String codigo) {
			return cliente.nombre + "/" + codigo + "/" + echo.echo();
		}
	}

	/** What the service answered: the object the ResponseTO's data holds. */
	private static Object call(MessageSender sender, Class interfaz, String method, Object... args) throws ServiceException {
		// Round trip: the RequestTO becomes XML, the XML goes out as one message through the
		// sender's channels, the reply text is read as a ResponseTO, and its data is read again as
		// XML. A ServiceException raised by the service therefore arrives as the returned object
		// instead of being thrown here.
		String xml = XML.serializeResponse(new RequestTO(interfaz, method, Arrays.asList(args)));
		ResponseTO response = XML.deserializeResponse(sender.send(MessageImpl.newInstance(xml)).getText());
		return XML.deserialize(response.getData());
	}

	@Test
	public void aRequestPostedByTheXmlChannelReachesTheValidatedImplementation() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back from the first
		// connector when the channel is built.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(GenericInterfaceServlet.class, "/servicio");
		server.setHandler(context);
		server.start();
		try {
			XMLChannel channel = new XMLChannel("127.0.0.1", ((ServerConnector) server.getConnectors()[0]).getLocalPort(), 5000, "/servicio");
			// With this set, the channel posts the message URL-encoded under the ResquestTO form
			// parameter, as the second test checks.
			channel.setParameter(true);
			MessageSender sender = new MessageSender(Arrays.asList(channel));
			assertEquals("ANA PE\u00d1A/X1/alive", call(sender, Alta.class, "alta", new Cliente("ANA PE\u00d1A", "20"), "X1"));
			assertEquals("alive", call(sender, EchoService.class, "echo"));
			// Each row is cliente, codigo and the exact message expected. A row that passed
			// validation would return a String, and the cast below would throw ClassCastException.
			Object[][] invalid = { { new Cliente(null, "20"), "X1", "El campo [nombre] de Cliente no puede ser nulo" },
					{ new Cliente("Ana", "201234"), "X1", "El largo de el campo [cuit] de Cliente debe estar entre 2 y 5 y es 6" },
					{ new Cliente("Ana", "20"), null, "El parametro 1 de alta no puede ser nulo" },
					{ new Cliente("Ana", "20"), "X1234", "El largo de el parametro 1 de alta debe estar entre 0 y 3 y es 5" } };
			for (Object[] c : invalid) {
				ServiceException e = (ServiceException) call(sender, Alta.class, "alta", c[0], c[1]);
				assertEquals(c[2], e.getMessage());
			}
		} finally {
			// Stopped in finally so a failed assertion doesn't leave the server running for later
			// tests.
			server.stop();
		}
	}

	@Test
	public void theXmlChannelSendsTheRequestOnce() throws Exception {
		// The stub answers every request with a serialized ResponseTO so send can complete;
		// received holds the request line and the form body joined by a space.
		try (HttpStub server = new HttpStub(line -> XML.serializeResponse(new ResponseTO("x")))) {
			XMLChannel channel = new XMLChannel("127.0.0.1", server.getPort(), 2000, "/servicio");
			channel.setParameter(true);
			new MessageSender(Arrays.asList(channel)).send(MessageImpl.newInstance("<r/>"));
			assertEquals("POST /servicio ResquestTO=%3Cr%2F%3E", server.received.get(0));
		}
	}

	@Test
	public void aCallWithoutRequestIsAnsweredWithTheErrorAndFails() throws Exception {
		WriterWrapper out = new WriterWrapper();
		// getMethod answers POST and every other call gives null, so the request carries no
		// ResquestTO parameter. The response proxy hands back the WriterWrapper so the servlet's
		// output can be read afterwards.
		Object request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getMethod") ? "POST" : null);
		Object response = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
				(proxy, method, args) -> method.getName().equals("getWriter") ? out : null);
		try {
			// The servlet both writes an error ResponseTO and throws: the exception is checked
			// here, then the reply it wrote.
			new GenericInterfaceServlet().service((ServletRequest) request, (ServletResponse) response);
			fail();
		} catch (ProgramException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Se ha intentado invocar el servicio sin haber seteado el parametro ResquestTO"));
		}
		ResponseTO reply = XML.deserializeResponse(out.getSb().toString());
		assertTrue(reply.getMessage(), reply.getMessage().startsWith("ERROR-72000"));
		assertEquals(10, reply.getInteractionStage());
	}
}
