package coop.bancocredicoop.service.core.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.request.transformer.Base64SenderTransformer;
import coop.bancocredicoop.service.core.request.transformer.EBCDICSenderTransformer;
import coop.bancocredicoop.service.core.response.transformer.EBCDICReceiverTransformer;
import coop.bancocredicoop.service.core.response.transformer.ESB2TXTMessageTransformer;
import coop.bancocredicoop.service.core.response.transformer.HexaReceiverTransformer;
import coop.bancocredicoop.service.core.response.transformer.NullTransformer;
import coop.bancocredicoop.service.core.response.transformer.T24ReceiverTransformer;
import coop.bancocredicoop.service.core.sender.crypt.NullObfuscator;
import coop.bancocredicoop.service.core.sender.crypt.RegularExpressionObfuscator;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;

import org.junit.Test;

public class TransformersTest {

	@Test
	public void ebcdicTransformersReadAndWriteCp500Bytes() throws Exception {
		// The expected bytes are held one ISO-8859-1 character each, the form the sender
		// transformer returns and the receiver transformer accepts.
		String ebcdic = new String(new byte[] { (byte) 0xC8, (byte) 0xD6, (byte) 0xD3, (byte) 0xC1, 0x40, (byte) 0xF1, (byte) 0xF2, (byte) 0xF3 }, "ISO-8859-1");
		assertEquals(ebcdic, new EBCDICSenderTransformer().transform("HOLA 123"));
		assertEquals("HOLA 123", new EBCDICReceiverTransformer().transform(ebcdic));
	}

	@Test
	public void receiverTransformersUnwrapTheirFormats() {
		// Pairs of hex digits become one character each, and lower-case digits are accepted.
		assertEquals("AZ", new HexaReceiverTransformer().transform("415a"));
		// Text before the first comma is dropped, and each quoted field loses its first four
		// characters: 0001ABC gives ABC, 0002DEF gives DEF, joined as ABCDEF.
		assertEquals("ABCDEF", new T24ReceiverTransformer().transform("X,\"0001ABC\",\"0002DEF\""));
		String responseTO = XStreamSerializer.getInstance().serializeResponse(new ResponseTO("dato"));
		// The XStream-serialized ResponseTO is unwrapped back to its data text.
		assertEquals("dato", new ESB2TXTMessageTransformer().transform(responseTO));
		assertEquals("aG9sYQ==", new Base64SenderTransformer().transform("hola"));
	}

	/** The sender applies a channel's transformer, except the null one, which passes the message itself. */
	@Test
	public void theSenderSkipsOnlyTheNullTransformer() {
		Message message = MessageImpl.newInstance("HOLA");
		message.setIdentificador("ID");
		// An anonymous subclass whose initializer block runs the checks at construction, so
		// transform is called from inside MessageSender's hierarchy.
		MessageSender sender = new MessageSender() {
			{
				// assertSame: the null transformer must hand back the very same message object.
				assertSame(message, transform(new NullTransformer(), message));
				Message encoded = transform(new Base64SenderTransformer(), message);
				assertEquals("SE9MQQ==", encoded.getText());
				// The transformed message must keep the original identifier alongside the encoded
				// text.
				assertEquals("ID", encoded.getIdentificador());
			}
		};
	}

	@Test
	public void obfuscatorsMaskWhatMatches() {
		RegularExpressionObfuscator obfuscator = new RegularExpressionObfuscator();
		// Twelve digits, then four captured in group 1; the replacement keeps only group 1, so a
		// 16-digit run shows just its last four.
		obfuscator.setPattern("\\d{12}(\\d{4})");
		obfuscator.setMatchedGroup("************$1");
		assertEquals("tarjeta ************4321 ok", obfuscator.obfuscate("tarjeta 1234567890124321 ok"));
		assertEquals("tarjeta 1234567890124321", new NullObfuscator().obfuscate("tarjeta 1234567890124321"));
	}
}
