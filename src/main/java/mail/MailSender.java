/*
 * Sends one plain-text message through JavaMail. MailInfo carries the server, credentials, sender,
 * recipients and text, and getProperties turns the server part into an SMTP-over-SSL
 * configuration. send builds a fresh Session from that, fills a MimeMessage and hands it to
 * Transport.
 */
package mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP with SSL; send throws when the mail cannot be delivered.
 */
public class MailSender {

    public static class MailInfo {
        public String serverHost;
        public String serverPort;
        /**
         * When true, send attaches an authenticator built from userName and password, and
         * mail.smtp.auth becomes true.
         */
        public boolean validate;
        public String userName;
        public String password;
        public String fromAddress;
        public String fromName;
        public String subject;
        public String content;
        public String[] toAddresses;
        public String[] ccAddresses;

        public void setServerHost(String serverHost) {
            this.serverHost = serverHost;
        }

        public void setServerPort(String serverPort) {
            this.serverPort = serverPort;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setToAddresses(String[] toAddresses) {
            this.toAddresses = toAddresses;
        }

        public void setCcAddresses(String[] ccAddresses) {
            this.ccAddresses = ccAddresses;
        }

        public Properties getProperties() {
            Properties p = new Properties();
            // Properties is a Hashtable, so a null host or port makes put throw
            // NullPointerException; both must be set before send.
            p.put("mail.smtp.host", serverHost);
            p.put("mail.smtp.port", serverPort);
            p.put("mail.smtp.auth", validate ? "true" : "false");
            p.put("mail.smtp.ssl.enable", "true");
            // SSL is always on, and the SSL socket factory connects on the same port as the
            // server, e.g. 465 for both.
            p.put("mail.smtp.socketFactory.port", serverPort);
            p.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            return p;
        }
    }

    public void send(final MailInfo info) throws Exception {
        Authenticator authenticator = null;
        if (info.validate) {
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(info.userName, info.password);
                }
            };
        }
        // getInstance builds a new Session on each call, so changed settings apply on the next
        // send; a null authenticator means no login.
        Session session = Session.getInstance(info.getProperties(), authenticator);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(info.fromAddress, info.fromName, "UTF-8"));
        message.setRecipients(Message.RecipientType.TO, toAddresses(info.toAddresses));
        // CC is set only for a non-empty array, while TO is always set, as an empty list when
        // toAddresses is null.
        if (info.ccAddresses != null && info.ccAddresses.length > 0) {
            message.setRecipients(Message.RecipientType.CC, toAddresses(info.ccAddresses));
        }
        message.setSubject(info.subject, "UTF-8");
        message.setSentDate(new Date());
        message.setText(info.content, "UTF-8");
        // Static send saves the message changes and connects with the session's settings,
        // including the authenticator above.
        Transport.send(message);
    }

    public static InternetAddress[] toAddresses(String[] addresses) throws MessagingException {
        // Null yields an empty array; each entry is parsed by InternetAddress, which throws
        // AddressException on bad syntax.
        if (addresses == null) {
            return new InternetAddress[0];
        }
        InternetAddress[] result = new InternetAddress[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            result[i] = new InternetAddress(addresses[i]);
        }
        return result;
    }
}
