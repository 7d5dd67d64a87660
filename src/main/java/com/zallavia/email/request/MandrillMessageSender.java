/*
 * Builds a MIME message from a MandrillMessage and sends it with jakarta.mail Transport to the
 * host and port in SmtpCredentials. sendEmail first sleeps the given delay and, when asked,
 * percent-decodes the links in both bodies before handing over to send; sendCustomEmail goes
 * straight to send. send builds a mixed multipart whose first part is an alternative multipart of
 * text and HTML, followed by one part per attachment path. Errors inside send are logged, not
 * thrown, so callers cannot tell whether a mail left.
 */
package com.zallavia.email.request;

import com.zallavia.email.model.MandrillMessage;
import com.zallavia.email.model.MandrillRecipient;
import com.zallavia.pcbd.domain.SmtpCredentials;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends a MandrillMessage over SMTP to the server of the given SmtpCredentials.
 */
public class MandrillMessageSender {
	private static Logger logger = LogManager.getLogger(MandrillMessageSender.class);
	/**
	 * Matches an http or https URL up to the first whitespace, quote or angle bracket, so a link
	 * inside href="..." stops before the closing quote.
	 */
	private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");

	/**
	 * Waits mailDelayInSecs, then sends; with checkdecodeUrl, percent-escapes in the body's links are decoded,
	 * but for the message's mfaLink, which is kept as given.
	 */
	public static void sendEmail(MandrillMessage message, SmtpCredentials smtpCredentials,
			long mailDelayInSecs, String fromName, boolean checkdecodeUrl) {
		try {
			if (mailDelayInSecs > 0) {
				// Seconds become milliseconds, so 3 waits 3000 ms on the calling thread; zero or a
				// negative delay skips the wait.
				Thread.sleep(mailDelayInSecs * 1000);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up can still see it; the mail is then
			// dropped without being sent.
			Thread.currentThread().interrupt();
			logger.error("mail delay interrupted", e);
			return;
		}
		if (checkdecodeUrl) {
			// The message is changed in place, so afterwards its html and text hold the decoded
			// links.
			message.setHtml(decodeLinks(message.getHtml(), message.getMfaLink()));
			message.setText(decodeLinks(message.getText(), message.getMfaLink()));
		}
		send(message, smtpCredentials, fromName);
	}

	public static void sendCustomEmail(MandrillMessage message, SmtpCredentials smtpCredentials, String fromName) {
		send(message, smtpCredentials, fromName);
	}

	private static String decodeLinks(String body, String mfaLink) {
		if (body == null) {
			return null;
		}
		if (mfaLink != null && !mfaLink.isEmpty() && body.contains(mfaLink)) {
			List<String> parts = new ArrayList<String>();
			for (String part : body.split(Pattern.quote(mfaLink), -1)) {
				parts.add(decodeLinks(part, null));
			}
			return String.join(mfaLink, parts);
		}
		Matcher matcher = LINK.matcher(body);
		StringBuilder decoded = new StringBuilder();
		while (matcher.find()) {
			String link = matcher.group();
			try {
				link = URLDecoder.decode(link.replace("+", "%2B"), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// Malformed escapes, such as a lone "%", make URLDecoder throw, and the link then
				// stays exactly as matched.
				logger.debug("link kept as it is: " + link);
			}
			// quoteReplacement stops any "$" or "\" in the decoded link from being read as a group
			// reference by appendReplacement.
			matcher.appendReplacement(decoded, Matcher.quoteReplacement(link));
		}
		// appendTail adds the text after the last link, so a body with no link comes back
		// unchanged.
		return matcher.appendTail(decoded).toString();
	}

	private static void send(MandrillMessage message, SmtpCredentials smtpCredentials, String fromName) {
		try {
			List<InternetAddress> to = new ArrayList<InternetAddress>();
			if (message.getTo() != null) {
				for (MandrillRecipient recipient : message.getTo()) {
					if (recipient != null) {
						// Name and address are encoded as UTF-8 so that non-ASCII display names
						// survive in the header; null entries in the array are skipped.
						to.add(new InternetAddress(recipient.getEmail(), recipient.getName(), "UTF-8"));
					}
				}
			}
			// Returns before any connection is made when the array is null, empty or holds only
			// nulls.
			if (to.isEmpty()) {
				logger.debug("no recipient, mail not sent: " + message.getSubject());
				return;
			}
			Properties properties = new Properties();
			properties.put("mail.smtp.host", smtpCredentials.getHost());
			properties.put("mail.smtp.port", String.valueOf(smtpCredentials.getPort()));
			// Login is used only for a non-empty user name; otherwise the server is used without
			// authentication and the password is never read.
			boolean login = smtpCredentials.getUserName() != null && !smtpCredentials.getUserName().isEmpty();
			properties.put("mail.smtp.auth", String.valueOf(login));
			// Each mail gets a fresh session built from these properties rather than a shared
			// default session.
			MimeMessage mimeMessage = new MimeMessage(Session.getInstance(properties));
			mimeMessage.setFrom(new InternetAddress(smtpCredentials.getFromEmail(), fromName, "UTF-8"));
			mimeMessage.setRecipients(Message.RecipientType.TO, to.toArray(new InternetAddress[0]));
			mimeMessage.setSubject(message.getSubject(), "UTF-8");
			// An "alternative" multipart marks the text and HTML as the same content, with the
			// later part preferred, so text goes in first and HTML last.
			MimeMultipart body = new MimeMultipart("alternative");
			String html = message.getHtml();
			if (message.getText() != null) {
				MimeBodyPart textPart = new MimeBodyPart();
				textPart.setText(message.getText(), "UTF-8");
				body.addBodyPart(textPart);
				// Example: the text "a<b\nc" becomes "<html><body>a&lt;b<br>c</body></html>"; "&"
				// is escaped first so the entities added afterwards are not escaped again.
				if (html == null && message.isAutoHtml()) {
					html = "<html><body>" + message.getText().replace("&", "&amp;").replace("<", "&lt;")
							.replace(">", "&gt;").replace("\n", "<br>") + "</body></html>";
				}
			}
			if (html != null) {
				MimeBodyPart htmlPart = new MimeBodyPart();
				htmlPart.setText(html, "UTF-8", "html");
				body.addBodyPart(htmlPart);
			}
			// The alternative multipart is wrapped in a single body part so that attachments can
			// sit beside it in the outer mixed multipart.
			MimeBodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(body);
			MimeMultipart mixed = new MimeMultipart();
			mixed.addBodyPart(bodyPart);
			if (message.getAttachFileName() != null && !message.getAttachFileName().isEmpty()) {
				// Paths are split on commas and trimmed, so "a.pdf, b.pdf" attaches two files; a
				// file that cannot be read makes the send fail, and the whole mail is dropped.
				for (String path : message.getAttachFileName().split(",")) {
					MimeBodyPart attachment = new MimeBodyPart();
					attachment.attachFile(path.trim());
					mixed.addBodyPart(attachment);
				}
			}
			mimeMessage.setContent(mixed);
			if (login) {
				Transport.send(mimeMessage, smtpCredentials.getUserName(), smtpCredentials.getPassword());
			} else {
				Transport.send(mimeMessage);
			}
			logger.debug("mail sent to " + to + ": " + message.getSubject());
		} catch (Exception e) {
			// Every failure, from address encoding to the SMTP exchange, ends here; it is logged
			// with the subject and not rethrown.
			logger.error("mail not sent: " + message.getSubject(), e);
		}
	}
}
