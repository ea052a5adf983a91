/*
 * Drives each HTTP-based channel through a one-channel MessageSender against an HttpStub. Each
 * test checks both the request line the stub recorded and what the sender returns. The stub's
 * reply is often an XStream-serialized ResponseTO, so the tests also show where it is unwrapped:
 * in the hook's doPostReceive, in ESBRestParser, or not at all. The last tests check accented
 * replies and closed connections across channels, and XMLEscaper.
 */
package coop.bancocredicoop.service.core.sender.http;

import static org.junit.Assert.assertEquals;

import coop.bancocredicoop.common.annotation.AnnotatedRequest;
import coop.bancocredicoop.common.annotation.Response;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.esb.integration.ESBRestParser;
import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.crecerxxi.CrecerXXIChannel;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpChannelsTest {

	private static final XStreamSerializer XML = XStreamSerializer.getInstance();

	/**
	 * Request for the ESB test; its id and host flag end up in the form body, joined by |.
	 */
	public static class Consulta extends AnnotatedRequest {
		private String id;
		private boolean host;

		public Consulta(String id, boolean host) {
			this.id = id;
			this.host = host;
		}

		public boolean isHost() {
			return host;
		}
	}

	/**
	 * Filled by ESBRestParser from the inner XML; valor is public so the test can set and read it
	 * directly.
	 */
	public static class Resultado implements Response {
		public String valor;
	}

	private static MessageSender sender(ChannelImpl channel) {
		return new MessageSender(Arrays.asList(channel));
	}

	private static Message message(String text, String id, boolean query) {
		Message message = MessageImpl.newInstance(text);
		message.setIdentificador(id);
		message.setQueryMessage(query);
		return message;
	}

	@Test
	public void httpChannelPostsTheTextInTheQueryAndReadsTheResponseTO() throws Exception {
		String reply = XML.serializeResponse(new ResponseTO("respuesta"));
		try (HttpStub server = new HttpStub(line -> reply)) {
			final List<String> hooked = new ArrayList<String>();
			HttpChannel channel = new HttpChannel("127.0.0.1", server.getPort(), 2000, "/svc");
			channel.setParamName("msg");
			// The hook appends the identifier to the service path before sending and receives the
			// ResponseTO after the reply. hooked records its data to show that this second step
			// ran.
			channel.setHookServiceStrategy(new HttpChannelHookStrategy() {
				public String hookPathService(String pathService, Message message) {
					return pathService + "/" + message.getIdentificador();
				}

				public void doPostReceive(ResponseTO response) {
					hooked.add(response.getData());
				}
			});
			Message message = message("a b \u00f1", "42", false);
			message.setParseable(false);
			assertEquals(reply, sender(channel).send(message).getText());
			// The text is URL-encoded with ñ as %F1, its single ISO-8859-1 byte, and followed by
			// parseable=false; the path carries the hook's /42.
			assertEquals("POST /svc/42?msg=a+b+%F1&parseable=false", server.received.get(0));
			assertEquals(Arrays.asList("respuesta"), hooked);
		}
	}

	@Test
	public void simpleAndNamedMessagesGoByGetAndPostWithTheirParameters() throws Exception {
		try (HttpStub server = new HttpStub(line -> "hola")) {
			HttpChannel channel = new HttpChannel("127.0.0.1", server.getPort(), 2000, "/api");
			// Returns the reply as plain text, since hola is not serialized XML.
			channel.setResponseUnserializable(false);
			SimpleHttpMessage get = SimpleHttpMessage.newInstance();
			get.setServicio("/consulta");
			get.addParameter(new BasicNameValuePair("id", "7 8"));
			NamedHttpMessage post = NamedHttpMessage.newInstance("consulta", "hola mundo");
			post.setServicio("/alta");
			post.setPost();
			post.addParameter(new BasicNameValuePair("id", "9"));
			MessageSender sender = sender(channel);
			assertEquals("hola", ((SimpleHttpMessage) sender.send(get)).getDataAsString());
			sender.send(post);
			// The GET puts its parameters in the query after the service path and a trailing
			// slash. The POST sends them as a form body, with the added parameter before the named
			// one.
			assertEquals(Arrays.asList("GET /api/consulta/?id=7+8", "POST /api/alta id=9&consulta=hola+mundo"), server.received);
			// doParameter alone builds that form body, with no server involved.
			HttpPost form = (HttpPost) NamedHttpMessage.newInstance("consulta", "hola mundo").doParameter(new HttpPost("http://h/alta"));
			assertEquals("consulta=hola+mundo", EntityUtils.toString(form.getEntity()));
		}
	}

	@Test
	public void esbChannelPostsTheTextAsAFormAndTheParserGivesTheResponse() throws Exception {
		Resultado resultado = new Resultado();
		resultado.valor = "ok";
		// One serialized object is nested as the data of a ResponseTO; the parser has to unwrap
		// both levels into a Resultado.
		String reply = XML.serializeResponse(new ResponseTO(XML.serializeResponse(resultado)));
		try (HttpStub server = new HttpStub(line -> reply)) {
			coop.bancocredicoop.service.core.sender.esb.HttpChannel channel = new coop.bancocredicoop.service.core.sender.esb.HttpChannel(
					"127.0.0.1", server.getPort(), 2000, "/esb");
			MessageSender sender = sender(channel);
			sender.setParser(new ESBRestParser());
			assertEquals("ok", ((Resultado) sender.send(new Consulta("a&b", false), Resultado.class)).valor);
			// The field message holds "a&b|false" URL-encoded, with & as %26 and | as %7C.
			assertEquals("POST /esb message=a%26b%7Cfalse", server.received.get(0));
		}
	}

	@Test
	public void crecerXXIChannelPutsTheTextAfterTheIdentifierInThePathOrTheQuery() throws Exception {
		try (HttpStub server = new HttpStub(line -> "OK")) {
			MessageSender sender = sender(new CrecerXXIChannel("127.0.0.1", server.getPort(), 2000, "/svc"));
			assertEquals("OK", sender.send(message("a b", "42", false)).getText());
			sender.send(message("a b", "42", true));
			// A plain message puts the text after the identifier in the path; a query message puts
			// it in the query string.
			assertEquals(Arrays.asList("POST /svc/42/a+b", "POST /svc/42?a+b"), server.received);
		}
	}

	@Test
	public void eFormsChannelPostsTheXmlAsInputXML() throws Exception {
		try (HttpStub server = new HttpStub(line -> "<ok/>")) {
			MessageSender sender = sender(new EFormsChannel("127.0.0.1", server.getPort(), 2000, "/eforms"));
			assertEquals("<ok/>", sender.send(message("<f a=\"1\"/>", "F1", false)).getText());
			// The identifier becomes a path segment, and the XML goes URL-encoded as the form
			// field inputXML.
			assertEquals("POST /eforms/F1 inputXML=%3Cf+a%3D%221%22%2F%3E", server.received.get(0));
		}
	}

	@Test
	public void everyHttpChannelReadsAnAccentedReplyWhole() throws Exception {
		String reply = XML.serializeResponse(new ResponseTO("Pe\u00f1a"));
		try (HttpStub server = new HttpStub(line -> reply)) {
			int port = server.getPort();
			HttpChannel raw = new HttpChannel("127.0.0.1", port, 2000, "/api");
			raw.setResponseUnserializable(false);
			assertEquals(reply, ((SimpleHttpMessage) sender(raw).send(SimpleHttpMessage.newInstance("x"))).getDataAsString());
			for (ChannelImpl channel : Arrays.asList(new CrecerXXIChannel("127.0.0.1", port, 2000, "/svc"),
					new EFormsChannel("127.0.0.1", port, 2000, "/eforms"), new HttpChannelEcho("127.0.0.1", port, 2000, "/echo"),
					new coop.bancocredicoop.service.core.sender.esb.HttpChannel("127.0.0.1", port, 2000, "/esb"))) {
				MessageSender sender = sender(channel);
				sender.setParser(new ESBRestParser());
				// Each channel, with the parser set, must give back the whole serialized reply
				// with the accent intact.
				assertEquals(reply, sender.send(message("x", "1", false)).getText());
			}
			// Every channel must have closed its connection within the stub's two-second wait.
			assertEquals(0, server.openConnections());
		}
	}

	@Test
	public void xmlEscaperEscapesAccentsReadAsLatin1AndTheXmlMetacharacters() {
		// Encodes the text as UTF-8 and decodes the bytes as Latin-1, so each accented letter
		// arrives as two characters. The escaper must still give one entity per original letter,
		// and escape & and " too.
		String read = new String("\u00bfQu\u00e9 a\u00f1o & \"x\" cort\u00f3?".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals("&iquest;Qu&eacute; a&ntilde;o &amp; &quot;x&quot; cort&oacute;?", XMLEscaper.getInstance().escapeXStream(read));
	}
}
