/*
 * Calls the stub servers inherited from the superclass the way a client would. It uses an ESB
 * message sender over an HTTP channel with each parser, and a REST invoker, checking the answers
 * the stubs serve for known paths and the echo they give for any other path. The request written
 * for a query has its fields joined by a pipe.
 */
package coop.bancocredicoop.junit.jetty;

import static org.junit.Assert.assertEquals;

import coop.bancocredicoop.esb.integration.ESBRestParser;
import coop.bancocredicoop.esb.integration.HostESBRestParser;
import coop.bancocredicoop.service.NameValue;
import coop.bancocredicoop.service.core.sender.esb.HttpChannel;
import coop.bancocredicoop.service.core.sender.http.HttpChannelsTest.Consulta;
import coop.bancocredicoop.service.core.sender.http.HttpChannelsTest.Resultado;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.service.core.sender.socket.Parser;
import coop.bancocredicoop.service.invocation.webservice.ServiceContext;
import coop.bancocredicoop.service.invocation.webservice.invoker.RESTInvoker;

import java.util.Arrays;

import org.junit.Test;

/**
 * A caller's test: the stub servers on their ports answer the files under src/test/resources named
 * after the service's path, and echo the rest.
 */
public class JettyHttpServerTest extends JettyHttpServer {

	private static MessageSender esb(String path, Parser parser) {
		// One channel to the local ESB stub with a 2000 timeout and the service path. The parser
		// decides how the answer becomes the result type.
		MessageSender sender = new MessageSender(Arrays.asList(new HttpChannel("127.0.0.1", 8090, 2000, path)));
		sender.setParser(parser);
		return sender;
	}

	private static Object rest(String service, NameValue... parameters) {
		ServiceContext context = new ServiceContext();
		context.setServer("127.0.0.1");
		context.setPort(8091);
		context.setWebServiceName(service);
		return new RESTInvoker(context, null).sendRequest(Arrays.asList(parameters));
	}

	@Test
	public void theStubServersAnswerWhatTheCallersTestProvides() throws Exception {
		assertEquals("12|false", getRequestSent(new Consulta("12", false)));
		Resultado esb = (Resultado) esb("/dpCC_servlet_SALDO/CONSULTA", new ESBRestParser()).send(new Consulta("12", false), Resultado.class);
		assertEquals("1500", esb.valor);
		// The host parser reads the same amount from the host stub's answer.
		Resultado host = (Resultado) esb("/HOSTDP_servlet_SALDO/CONSULTA", new HostESBRestParser()).send(new Consulta("12", true), Resultado.class);
		assertEquals("1500", host.valor);
		// A REST call returns the stub's body as a raw string rather than a parsed object.
		assertEquals("{\"saldo\":1500}", rest("dpCC_servlet_SALDO/CONSULTA"));
		// No file exists for "otro", so the stub echoes the path and its parameters, with each
		// value shown in array form.
		assertEquals("{\"pathInfo\":\"/otro\",\"parameters\":[{\"cuenta\":\"[12]\"}]}", rest("otro", new NameValue("cuenta", "12")));
	}
}
