/*
 * Sends mail through MailService to a GreenMail SMTP server that is started before and stopped
 * after each test on a free local port. It then inspects what arrived: recipients, copies,
 * subject, sender and body. It also checks the errors for a bad address and for a stopped server.
 */
package coop.bancocredicoop.service.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MailServiceTest {

	private GreenMail smtp;
	private String puerto;

	@Before
	public void levantarSmtp() throws Exception {
		// Opening a socket on port 0 lets the system pick a free port. The socket is closed at
		// once so GreenMail can bind that port.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = String.valueOf(libre.getLocalPort());
		}
		smtp = new GreenMail(new ServerSetup(Integer.parseInt(puerto), "127.0.0.1", "smtp"));
		smtp.start();
	}

	@After
	public void pararSmtp() {
		smtp.stop();
	}

	private MailService servicio(String to) {
		// MailService takes the port as a String, which is why puerto is kept in that form.
		return new MailService("cuerpo", "alertas@banco.test", "127.0.0.1", puerto, "Alerta", to);
	}

	@Test
	public void enviaUnMailDeTextoConCopiaYCopiaOculta() throws Exception {
		// A comma-separated "to" becomes separate TO recipients, in the order given.
		MailService servicio = servicio("ana@banco.test,beto@banco.test");
		servicio.setCc("caro@banco.test");
		servicio.setCco("oculto@banco.test");
		servicio.send("Saldo bajo");

		MimeMessage[] recibidos = smtp.getReceivedMessages();
		assertEquals(4, recibidos.length); // uno por destinatario: 2 to, 1 cc, 1 cco
		MimeMessage mail = recibidos[0];
		assertEquals("Alerta", mail.getSubject());
		assertEquals("alertas@banco.test", mail.getFrom()[0].toString());
		assertEquals("Saldo bajo", String.valueOf(mail.getContent()).trim());
		assertEquals("ana@banco.test", mail.getRecipients(RecipientType.TO)[0].toString());
		assertEquals("beto@banco.test", mail.getRecipients(RecipientType.TO)[1].toString());
		assertEquals("caro@banco.test", mail.getRecipients(RecipientType.CC)[0].toString());
		// The blind copy reaches its own mailbox, but no Bcc header appears in the message.
		assertNull(mail.getHeader("Bcc"));
	}

	@Test
	public void sinCopiasEnviaSoloALosDestinatarios() throws Exception {
		servicio("ana@banco.test").send("hola");
		MimeMessage[] recibidos = smtp.getReceivedMessages();
		assertEquals(1, recibidos.length);
		// With no copy set, the message has no CC recipients at all rather than an empty list.
		assertNull(recibidos[0].getRecipients(RecipientType.CC));
	}

	@Test
	public void fallaConProgramExceptionPorDireccionInvalidaOServidorCaido() throws Exception {
		try {
			servicio("ana@@banco").send("x");
			fail();
		} catch (ProgramException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("La direccion destino no existe."));
		}
		// Stopping the server first makes the send fail on the connection, with a different
		// message from the bad-address case.
		smtp.stop();
		try {
			servicio("ana@banco.test").send("x");
			fail();
		} catch (ProgramException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Se produjo un error enviando el mail."));
		}
	}
}
