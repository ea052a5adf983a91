/*
 * Checks that Packet frames a typed payload, reads it back, and refuses a frame whose bytes were
 * altered.
 */
package coop.bancocredicoop.service.core.request.transformer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ServiceException;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class PacketTest {

	private static final byte[] DATA = "saldo:123".getBytes();

	@Test
	public void aPacketFramesItsDataAndIsReadBack() throws Exception {
		Packet sent = new Packet(Packet.SEND_DATA, DATA);
		byte[] wire = sent.getByteArray();
		// The 9 data bytes give 2 + 1 + 5 + 9 + 16 = 33 bytes, with bytes 3 to 7 holding the
		// length as the ASCII digits 00009.
		assertEquals(2 + 1 + 5 + DATA.length + 16, wire.length);
		assertEquals("00009", new String(wire, 3, 5));

		Packet received = new Packet(wire);
		assertEquals(Packet.SEND_DATA, received.getType());
		assertArrayEquals(DATA, received.getData());
		assertArrayEquals(wire, Base64.decodeBase64(sent.getEncoded()));
	}

	@Test
	public void aCorruptPacketIsRefused() throws Exception {
		byte[] wire = new Packet(Packet.RECEIVE_OK, DATA).getByteArray();
		// Offset 8 is the first data byte (2 + 1 + 5), so one flipped bit there keeps the frame's
		// shape and only the hash check fails.
		wire[8] ^= 1;
		assertRefused(wire, "Error en respuesta: Bad hash");

		byte[] badMagic = new Packet(Packet.RECEIVE_OK, DATA).getByteArray();
		badMagic[0] = 0;
		assertRefused(badMagic, "Error en respuesta: Bad magic");
	}

	private static void assertRefused(byte[] wire, String message) {
		try {
			new Packet(wire);
			fail();
		} catch (ServiceException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
