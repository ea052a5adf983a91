/*
 * Runs a small loopback TCP server on a daemon thread for the socket sender tests. Each accepted
 * connection is read for one line in ISO-8859-1 and the line is stored in received. The reply
 * function's answer, plus a newline, is written back and the connection is closed. The constructor
 * starts accepting at once, getPort tells a test where to connect, and close stops the accept loop
 * by closing the server socket.
 */
package coop.bancocredicoop.service.core.sender.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * A host on loopback for the tests: reads one line a connection (one byte a character) and answers the line that the
 * reply function gives, then closes the connection. Keeps every line it read.
 */
public class LineServer implements AutoCloseable {

	/**
	 * CopyOnWriteArrayList because the accept thread appends while the test thread reads; entries
	 * follow the order connections were served, and readLine gives null for a connection closed
	 * before sending anything.
	 */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final ServerSocket server;
	private final Thread thread;

	public LineServer(final UnaryOperator<String> reply) throws Exception {
		this(0, reply);
	}

	public LineServer(int port, final UnaryOperator<String> reply) throws Exception {
		// Port 0 lets the system choose a free port; the socket listens on loopback only.
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		thread = new Thread(() -> {
			// The loop ends through close(): accept throws once the socket is closed, the catch
			// swallows it, and isClosed stops the next round.
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					// ISO-8859-1 maps each byte to exactly one character both ways, so characters
					// above 127 can be checked for arriving unchanged.
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
					received.add(line);
					Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);
					out.write(reply.apply(line) + "\n");
					out.flush();
				} catch (Exception e) {
					// closed
				}
			}
		});
		// Daemon so an unclosed server never keeps the JVM running after the tests.
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * A port on loopback where nothing listens.
	 */
	public static int closedPort() throws Exception {
		// The socket is bound and released by the try, so the port it reports has nothing
		// listening once this returns.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/**
	 * Returns once the server no longer accepts.
	 */
	public void close() throws Exception {
		server.close();
		// Waits at most 2000 ms for the accept thread to finish.
		thread.join(2000);
	}
}
