/*
 * Builds message senders from the ids PropertiesService reads from its properties and checks what
 * each one yields. For a socket sender, its transformers must encode the request and decode the
 * reply. For HTTP and XML senders, the channels must carry their host, path, parameter and port.
 * Bad entries must raise configuration errors.
 */
package coop.bancocredicoop.service.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.http.EFormsChannel;
import coop.bancocredicoop.service.core.sender.socket.LineServer;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.services.interfaces.client.XMLChannel;

import java.util.List;

import org.junit.Test;

public class PropertiesServiceTest {

	private final PropertiesService service = new PropertiesService();

	/** The second channel of "host" listens on 47311, the first refuses; the reply comes in hex ("OKHOLA"). */
	@Test
	public void aHostSenderSendsThroughItsTransformers() throws Exception {
		// The stub replies to every line with the same hex text and records each line it receives.
		try (LineServer server = new LineServer(47311, line -> "4f4b484f4c41")) {
			MessageSender sender = (MessageSender) service.getMessageSender("host");
			assertEquals("HOLA", sender.send(MessageImpl.newInstance("HOLA")).getText());
			// The first line that reaches the server is the request after the sender's
			// transformers, not the plain text.
			assertEquals("SE9MQQ==", server.received.get(0));
		}
	}

	@Test
	public void httpFormsBuildTheirChannels() {
		// getChannels returns a raw list, so each channel is cast to the expected type.
		List channels = ((MessageSender) service.getMessageSender("eform")).getChannels();
		EFormsChannel eform = (EFormsChannel) channels.get(0);
		assertEquals("/svc", eform.getPathService());
		assertEquals("entrada", eform.getParamName());
		assertEquals("srv.local", eform.getHost());
		assertEquals("/svc4", ((EFormsChannel) ((MessageSender) service.getMessageSender("eform4")).getChannels().get(0)).getPathService());
		XMLChannel xml = (XMLChannel) ((MessageSender) service.getMessageSender("xml")).getChannels().get(0);
		assertEquals(8081, xml.getPort());
		assertEquals("/servicio", xml.getPathService());
	}

	@Test
	public void badEntriesAreConfigurationErrors() {
		// Both an incomplete entry and an entry of an unknown kind must fail with the same message
		// prefix.
		for (String id : new String[] { "incompleto", "desconocido" }) {
			try {
				service.getMessageSender(id);
				fail(id);
			} catch (ProgramException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Error en la configuracion del properties"));
			}
		}
	}
}
