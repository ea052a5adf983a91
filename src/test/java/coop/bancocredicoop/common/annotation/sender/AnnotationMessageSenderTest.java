/*
 * Runs AnnotationMessageSender against a local LineServer, which records each request line and
 * answers through a lambda. A request travels as one line, so ConsultaSaldo("ca-1", 12, true) is
 * sent as CA-1|12|true. Replies start with OK and are mapped onto Saldo by position, read through
 * an ESB parser, or kept as sent in an EchoResponse. Error cases check the exact ServiceException
 * messages.
 */
package coop.bancocredicoop.common.annotation.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cliente.Saldo;

import coop.bancocredicoop.common.annotation.AnnotatedRequest;
import coop.bancocredicoop.common.annotation.BackendType;
import coop.bancocredicoop.common.annotation.ServiceInformation;
import coop.bancocredicoop.common.annotation.Type;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.esb.integration.ESBRestParser;
import coop.bancocredicoop.esb.integration.EchoResponse;
import coop.bancocredicoop.esb.integration.HostESBRestParser;
import coop.bancocredicoop.service.core.sender.host.HostChannel;
import coop.bancocredicoop.service.core.sender.socket.LineServer;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.Test;

public class AnnotationMessageSenderTest {

	@ServiceInformation(backend = BackendType.cabal, type = Type.webi, serviceName = "consultaSaldo")
	public static class ConsultaSaldo extends AnnotatedRequest {
		private String cuenta;
		private int sucursal;
		private boolean host;

		ConsultaSaldo(String cuenta, int sucursal, boolean host) {
			this.cuenta = cuenta;
			this.sucursal = sucursal;
			this.host = host;
			setIdentificador("SALDO");
		}

		public String getCuenta() {
			// Upper-cases on read, which is why "ca-1" appears as CA-1 on the wire.
			return cuenta.toUpperCase();
		}

		/**
		 * With false and no ESBRestParser set, the send fails. The value also travels as the last
		 * field.
		 */
		public boolean isHost() {
			return host;
		}
	}

	/** What the ESB answers: a ResponseTO on one line whose data is the XML of a Saldo. */
	private static String esbReply(String titular, String importe) {
		Saldo saldo = new Saldo();
		saldo.titular = titular;
		saldo.importe = new BigDecimal(importe);
		XStreamSerializer xml = XStreamSerializer.getInstance();
		// XStream output spans several lines, so newlines are stripped to fit the line-based
		// server. The Saldo XML is nested as the ResponseTO's data.
		return "OK" + xml.serializeResponse(new ResponseTO(xml.serializeResponse(saldo))).replace("\n", "");
	}

	private static AnnotationMessageSender sender(LineServer server) {
		return new AnnotationMessageSender(Arrays.asList(new HostChannel("127.0.0.1", server.getPort(), 2000)));
	}

	private static LineServer server(UnaryOperator<String> reply) throws Exception {
		return new LineServer(reply);
	}

	@Test
	public void aHostRequestGoesAsItsFieldsAndTheReplyFillsTheResponse() throws Exception {
		// Every line gets the same reply, and its tokens fill titular and importe in field order.
		try (LineServer server = server(line -> "OKJuan Perez|1500.50")) {
			Saldo saldo = (Saldo) sender(server).send(new ConsultaSaldo("ca-1", 12, true), Saldo.class);
			assertEquals("CA-1|12|true", server.received.get(0));
			assertEquals("Juan Perez", saldo.titular);
			assertEquals(new BigDecimal("1500.50"), saldo.importe);
		}
	}

	@Test
	public void anEsbRequestIsAnsweredWithTheSerializedResponse() throws Exception {
		try (LineServer server = server(line -> esbReply("Ana", "7"))) {
			MessageSender sender = sender(server);
			sender.setParser(new ESBRestParser());
			Saldo saldo = (Saldo) sender.send(new ConsultaSaldo("ca-2", 3, false), Saldo.class);
			assertEquals("Ana", saldo.titular);
			assertEquals("CA-2|3|false", server.received.get(0));
		}
	}

	@Test
	public void anEchoResponseCarriesTheRequestAsSentEmptyFieldsIncluded() throws Exception {
		// Echoing the received line shows exactly what was sent: an empty cuenta still leaves its
		// separator, giving |1|true.
		try (LineServer server = server(line -> "OK" + line)) {
			EchoResponse echo = (EchoResponse) sender(server).send(new ConsultaSaldo("", 1, true), EchoResponse.class);
			assertEquals("|1|true", echo.getRequest());
		}
	}

	@Test
	public void anEsbRequestWithoutParserFails() throws Exception {
		try (LineServer server = server(line -> esbReply("Ana", "7"))) {
			sender(server).send(new ConsultaSaldo("a", 1, false), Saldo.class);
			fail();
		} catch (ServiceException e) {
			assertEquals("ERROR-72898: No se tiene un " + ESBRestParser.class.getName() + " seteado", e.getMessage());
		}
	}

	@Test
	public void annotationSenderSendsTextAndRequestsThroughEachParser() throws Exception {
		try (LineServer server = server(line -> "OK" + line.toLowerCase())) {
			// The plain-text send drops the OK prefix, so "OKhola" comes back as "hola".
			assertEquals("hola", sender(server).send("HOLA"));
		}
		try (LineServer server = server(line -> "OK" + XStreamSerializer.getInstance()
				.serializeResponse(new ResponseTO("Eva|2.5")).replace("\n", ""))) {
			// HostESBRestParser takes a ResponseTO whose data is pipe-separated host text, not
			// XML.
			Saldo saldo = (Saldo) sender(server).send(new ConsultaSaldo("a", 1, true), Saldo.class, new HostESBRestParser());
			assertEquals("Eva", saldo.titular);
		}
		try (LineServer server = server(line -> esbReply("Leo", "9.1"))) {
			Saldo saldo = (Saldo) sender(server).send(new ConsultaSaldo("a", 1, false), Saldo.class, new ESBRestParser(), false);
			assertEquals(new BigDecimal("9.1"), saldo.importe);
		}
	}

	@Test
	public void badRepliesBecomeServiceExceptions() throws Exception {
		// Each pair is a reply and the exact message expected: ERR text after OK is passed
		// through, a non-numeric importe gives a parse error, and one value for two fields names
		// both counts and the raw reply.
		String[][] cases = {
				{ "OKERR-0042 cuenta inexistente", "ERR-0042 cuenta inexistente" },
				{ "OKJuan|doce", "Error al parsear el mensaje de vuelta" },
				{ "OKJuan", "La respuesta trae 1 valores y " + Saldo.class.getName() + " tiene 2 campos: Juan" } };
		for (String[] c : cases) {
			// Each case gets a fresh server, which try-with-resources closes even when the
			// assertion fails.
			try (LineServer server = server(line -> c[0])) {
				sender(server).send(new ConsultaSaldo("a", 1, true), Saldo.class);
				fail(c[0]);
			} catch (ServiceException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}
}
