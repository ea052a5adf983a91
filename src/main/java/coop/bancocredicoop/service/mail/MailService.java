/*
 * Sends a plain-text email over the host and port held in its fields. send splits the
 * comma-separated To list, builds a message through MailUtils, adds Cc and Cco, logs every setting
 * and then dispatches it. The fields must be set through the constructor or setters before send is
 * called. Address and messaging failures are rethrown as program exceptions that include toString,
 * so the whole configuration appears in the error.
 */
package coop.bancocredicoop.service.mail;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.util.MailUtils;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailService {

	private static Logger log = LoggerFactory.getLogger(MailService.class.getName());

	private String host;
	private String port;
	private String from;
	private String to;
	private String cc;
	private String cco;
	private String subject;
	private String body;

	public MailService() {
	}

	public MailService(String body, String from, String host, String port, String subject, String to) {
		this.body = body;
		this.from = from;
		this.host = host;
		this.port = port;
		this.subject = subject;
		this.to = to;
	}

	/**
	 * The argument becomes the message text, and From, Subject and recipients come from the
	 * fields; the body field is only written to the log here.
	 */
	public void send(String message) {
		
		// A null To yields a null recipient array, which is passed on to MailUtils as it is.
		String[] recipients = getArrayAddress(getTo());

		try {
			
			MimeMessage mail = MailUtils.createNewTextMessage(MailUtils.openSession(host, port), from, recipients, subject, message);
			
			log.debug("Se enviara la sieguiente alerta: " + message);
			
			MailUtils.addCC(mail, getCc());
			MailUtils.addCCO(mail, getCco());
			
			log.info("Enviando mail desde: " + getFrom());
			log.info("Destinatarios: " + getTo());
			log.info("con copia a: " + getCc());
			log.info("y con CCO a: " + getCco());
			log.info("Subject: " + getSubject());
			log.info("Body: " + getBody() + ":\n" + message);
			
			MailUtils.sendMail(mail);
			
		} catch (AddressException e) {
			throw ExceptionFactory.createProgramException("La direccion destino no existe.\n" + this + e.getMessage());
		} catch (MessagingException me) {
			throw ExceptionFactory.createProgramException("Se produjo un error enviando el mail.\n" + this + me.getMessage());
		}
	}

	/**
	 * Splits on commas without trimming, so "a, b" gives a second entry with a leading space.
	 */
	private String[] getArrayAddress(String addresses) {
		if(addresses == null) return null;
		return addresses.split(",");
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	@Override
	public String toString() {
		return "Host: " + host + " - Port: " + port + " - From: " + from + " - To: " + to + " - Cc: " + cc +  " - Cco: " + cco + " - Subject: " + subject + " - Body: " + body;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCc() {
		return cc;
	}

	public void setCco(String cco) {
		this.cco = cco;
	}

	public String getCco() {
		return cco;
	}

}
