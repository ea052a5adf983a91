/*
 * Drives MessageSender and RoundRobinMessageSender end to end against LineServer instances on
 * loopback. The tests cover channel failover, single-byte character transfer, retries, and how
 * non-OK replies become ServiceException messages. They also cover pooled and asynchronous
 * channels and round-robin order. Every reply starts with a two-letter status, and the assertions
 * expect the sender to return only the text after an OK.
 */
package coop.bancocredicoop.service.core.sender.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.request.PoolableChannel;
import coop.bancocredicoop.service.core.sender.host.HostChannel;

import java.util.Arrays;

import org.junit.Test;

public class MessageSenderTest {

	private static final String HOST = "127.0.0.1";

	private static HostChannel host(int port) {
		return new HostChannel(HOST, port, 2000);
	}

	@Test
	public void sendsOverTheFirstChannelThatConnectsAndKeepsIt() throws Exception {
		// The reply is OK plus the reversed line, so HOLA must come back as ALOH once the status
		// is stripped.
		try (LineServer server = new LineServer(line -> "OK" + new StringBuilder(line).reverse())) {
			// The first channel has no listener, so the first send only succeeds by falling
			// through to the second channel.
			MessageSender sender = new MessageSender(Arrays.asList(host(LineServer.closedPort()), host(server.getPort())));
			assertEquals("ALOH", sender.send(MessageImpl.newInstance("HOLA")).getText());
			// Two channels iterated: the refused one and the one that answered.
			assertEquals(2, sender.getIteratedChannelsCount());
			assertEquals("321", sender.send(MessageImpl.newInstance("123")).getText());
			assertEquals(Arrays.asList("HOLA", "123"), server.received);

			// With this server closed as well, no channel can connect and the send must fail with
			// code ERROR-00205.
			server.close();
			try {
				sender.send(MessageImpl.newInstance("X"));
				fail();
			} catch (ServiceException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("ERROR-00205"));
			}
		}
	}

	@Test
	public void theHostChannelSendsAndReadsOneByteACharacter() throws Exception {
		try (LineServer server = new LineServer(line -> "OK" + line.toLowerCase())) {
			// The server lowercases the line, so the n with tilde passes only if it travels as one
			// byte in each direction.
			assertEquals("a\u00f1o", new MessageSender(Arrays.asList(host(server.getPort()))).send(MessageImpl.newInstance("A\u00d1O")).getText());
			assertEquals(Arrays.asList("A\u00d1O"), server.received);
		}
	}

	@Test
	public void triesEveryChannelMaxRetriesTimes() throws Exception {
		// Both ports refuse connections; even with maxRetries 3 the iterated count must stay 2,
		// the number of distinct channels, and the error is the connection error.
		MessageSender sender = new MessageSender(Arrays.asList(host(LineServer.closedPort()), host(LineServer.closedPort())));
		sender.setMaxRetries(3);
		try {
			sender.send(MessageImpl.newInstance("X"));
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("ERROR-00205: Error al establecer la conexion"));
		}
		assertEquals(2, sender.getIteratedChannelsCount());
	}

	@Test
	public void aHostErrorIsNotRetriedOnAnotherChannel() throws Exception {
		// ER is a host answer rather than a connection failure. The sender must raise it as APPC
		// ERROR with the whole reply and never reach the working channel, which the empty received
		// list confirms.
		try (LineServer failing = new LineServer(line -> "ERALLOCATE sin sesion");
				LineServer working = new LineServer(line -> "OKbien")) {
			MessageSender sender = new MessageSender(Arrays.asList(host(failing.getPort()), host(working.getPort())));
			try {
				sender.send(MessageImpl.newInstance("X"));
				fail();
			} catch (ServiceException e) {
				assertEquals("APPC ERROR: ERALLOCATE sin sesion", e.getMessage());
			}
			assertTrue(working.received.isEmpty());
		}
	}

	@Test
	public void socketChannelStripsTheStatusAndRejectsOtherReplies() throws Exception {
		// Lines starting with A get OK, others NO. SocketChannel must strip an OK status and turn
		// any other reply into ERROR-32768 followed by the full reply.
		try (LineServer server = new LineServer(line -> line.startsWith("A") ? "OK" + line : "NO" + line)) {
			MessageSender sender = new MessageSender(Arrays.asList(new SocketChannel(HOST, server.getPort(), 2000)));
			assertEquals("ABC", sender.send(MessageImpl.newInstance("ABC")).getText());
			try {
				sender.send(MessageImpl.newInstance("XYZ"));
				fail();
			} catch (ServiceException e) {
				assertEquals("ERROR-32768 NOXYZ", e.getMessage());
			}
		}
	}

	@Test
	public void poolableChannelSendsThroughAPooledChannel() throws Exception {
		try (LineServer server = new LineServer(line -> "OK" + line.toLowerCase())) {
			PoolableChannel channel = new PoolableChannel(HOST, server.getPort(), 2000);
			// The pool builds its channels from this class name, so the pooled channel speaks the
			// same line protocol as HostChannel; two sends show it serves more than one message.
			channel.setClazz(HostChannel.class.getName());
			MessageSender sender = new MessageSender(Arrays.asList(channel));
			assertEquals("uno", sender.send(MessageImpl.newInstance("UNO")).getText());
			assertEquals("dos", sender.send(MessageImpl.newInstance("DOS")).getText());
		}
	}

	@Test
	public void anAsinchronizedChannelDoesNotWaitForTheReply() throws Exception {
		try (LineServer server = new LineServer(line -> "OKnunca leido")) {
			// ASINCHRONIZED mode must return empty text without reading the server's reply.
			MessageSender sender = new MessageSender(Arrays.asList(new HostChannel(HOST, server.getPort(), ChannelImpl.ASINCHRONIZED, 2000)));
			assertEquals("", sender.send(MessageImpl.newInstance("AVISO")).getText());
		}
	}

	@Test
	public void roundRobinTakesTheChannelsInTurnThenTheConfiguredList() throws Exception {
		try (LineServer a = new LineServer(line -> "OKa"); LineServer b = new LineServer(line -> "OKb");
				LineServer configured = new LineServer(line -> "OKc")) {
			// Points the configured channel list at the third server, so its replies are
			// recognisable as c.
			System.setProperty("test.channels.port", String.valueOf(configured.getPort()));
			RoundRobinMessageSender sender = new RoundRobinMessageSender(Arrays.asList(host(a.getPort()), host(b.getPort())));
			StringBuilder replies = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				replies.append(sender.send(MessageImpl.newInstance("M" + i)).getText());
			}
			// Four sends give a, b, c, c: each given channel is used once in turn, and after that
			// sending stays on the configured channel.
			assertEquals("abcc", replies.toString());
		}
	}
}
