/*
 * Builds and sends mail in steps. openSession sets the SMTP host and port, and
 * createNewTextMessage fills sender, recipients, subject and text. The cc helpers add copies, and
 * sendMail then hands the message to Transport.
 */
package coop.bancocredicoop.common.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Plain text mail over SMTP.
 */
public class MailUtils {

    public static Session openSession(String host, String port) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", port);
        // getInstance returns a new session on each call, unlike getDefaultInstance, which shares
        // one.
        return Session.getInstance(properties);
    }

    public static MimeMessage createNewTextMessage(Session session, String from, String[] to,
            String subject, String text) throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // Each address is parsed on its own; a malformed one throws AddressException, which is a
        // MessagingException.
        for (int i = 0; i < to.length; i++)
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to[i]));
        message.setSubject(subject);
        message.setText(text);
        return message;
    }

    /**
     * Adds the comma separated addresses as copies; null adds none.
     */
    public static void addCC(MimeMessage message, String cc) throws MessagingException {
        if (cc != null)
            message.addRecipients(Message.RecipientType.CC, cc);
    }

    /**
     * Adds the comma separated addresses as blind copies; null adds none.
     */
    public static void addCCO(MimeMessage message, String cco) throws MessagingException {
        if (cco != null)
            message.addRecipients(Message.RecipientType.BCC, cco);
    }

    /**
     * Transport.send uses the message's own session and connects, sends and closes in one call.
     */
    public static void sendMail(MimeMessage message) throws MessagingException {
        Transport.send(message);
    }
}
