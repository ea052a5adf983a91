/*
 * Starts Jetty in the constructor and stops it in close, so tests hold it in try-with-resources.
 * received fills as requests arrive, and openConnections polls the connector for client
 * connections still open.
 */
package coop.bancocredicoop.service.core.sender.http;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * An HTTP server (Jetty) on a free loopback port for the tests: keeps each request as
 * "METHOD path[?query] body" (all as sent, still encoded) and answers what the reply function
 * gives for that line.
 */
public class HttpStub implements AutoCloseable {

	/**
	 * Written from Jetty's request threads and read by the test thread, hence a copy-on-write
	 * list.
	 */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/**
	 * Port 0 lets the system pick a free port, which getPort reads back.
	 */
	private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));

	public HttpStub(final UnaryOperator<String> reply) throws Exception {
		server.setHandler(new AbstractHandler() {
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
					throws java.io.IOException {
				// Marks the request as handled so Jetty sends this response.
				base.setHandled(true);
				String line = request.getMethod() + " " + request.getRequestURI()
						+ (request.getQueryString() != null ? "?" + request.getQueryString() : "") + " "
						+ new String(request.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
				// Trimmed so that a request with no query or body leaves no trailing space.
				received.add(line.trim());
				response.getWriter().write(reply.apply(line.trim()));
			}
		});
		server.start();
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** Waits up to two seconds for the clients to close their connections; gives how many stay open. */
	public int openConnections() throws InterruptedException {
		ServerConnector connector = (ServerConnector) server.getConnectors()[0];
		for (int i = 0; i < 40 && !connector.getConnectedEndPoints().isEmpty(); i++) {
			Thread.sleep(50);
		}
		return connector.getConnectedEndPoints().size();
	}

	public void close() throws Exception {
		server.stop();
	}
}
