package com.zallavia.mail.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zallavia.email.model.CustomMail;
import com.zallavia.mail.example.SendMailExample;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailRecipent;
import com.zallavia.paracloud.element.EmailTemplate;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class CloudMailServiceImplTest {
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());
	/**
	 * Numbers the in-memory databases mail1, mail2 and so on, so each test starts from empty
	 * tables instead of the rows an earlier test left behind.
	 */
	private static int databases;

	private JdbcTemplate jdbc;
	private CloudMailServiceImpl service;

	@BeforeEach
	void wire() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connection closes.
		// DriverManagerDataSource opens a fresh connection for each call, so without it the schema
		// would vanish before the inserts ran.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:mail" + ++databases + ";DB_CLOSE_DELAY=-1");
		jdbc = new JdbcTemplate(dataSource);
		jdbc.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
		jdbc.update("INSERT INTO cloud VALUES (1, 'acme')");
		// Cloud 1 gets zero delay, the client mail name 'Acme Mail' (rendered in bodies as <p>Acme
		// Mail</p>) and a NULL last column, which the custom-template test later fills with a
		// directory.
		jdbc.update("INSERT INTO cloud_properties VALUES (1, 0, 'Acme Mail', 'help@acme.test', NULL)");
		// Email is enabled, and there is no SMTP user or password, so mail goes unauthenticated to
		// the local GreenMail server.
		jdbc.update("INSERT INTO smtp_credentials VALUES (1, TRUE, 'localhost', ?, NULL, NULL, 'noreply@acme.test')",
				greenMail.getSmtp().getPort());
		// jdoe has the display name John Doe, which shows up when jdoe is the actionOn. The last
		// column is TRUE only for admin and AUTO_Pack_Manager, the actors of the super-admin test.
		jdbc.update("INSERT INTO users VALUES (1, 'jdoe', 'John Doe', 'USER', FALSE), (1, 'admin', NULL, 'USER', TRUE),"
				+ " (1, 'AUTO_Pack_Manager', NULL, 'USER', TRUE)");
		service = SendMailExample.wire(dataSource);
		// Loads the templates before any sendMail. The branding test calls it again to pick up a
		// file written later.
		service.resetMailTemplate();
	}

	@Test
	void sendMailFillsTheTemplateOfItsActionAndEscapesHtmlValues() throws Exception {
		EmailProps props = props("create-user", "john");
		props.setActionOn("jdoe");
		props.setActionBy("<b>Eve</b>");
		props.setCloudURL("https://acme.test/login%3Fnew");
		props.setMfaLink("https://acme.test/mfa?t=a%2Bb");
		service.sendMail(props);
		MimeMessage mail = received(1)[0];
		assertEquals("Welcome to acme, John Doe", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body.contains("&lt;b&gt;Eve&lt;/b&gt; made your account jdoe on <a href=\"https://acme.test/login?new\">acme</a>"), body);
		assertTrue(body.contains("<a href=\"https://acme.test/mfa?t=a%2Bb\">https://acme.test/mfa?t=a%2Bb</a>"), body);
		assertTrue(body.contains("<p>Acme Mail</p>"), body);
		assertEquals("jdoe", props.getActionOn());
	}

	@Test
	void mailsOfTwoCloudsSentTogetherKeepTheirOwnProperties() throws Exception {
		jdbc.update("INSERT INTO cloud VALUES (2, 'beta')");
		jdbc.update("INSERT INTO cloud_properties VALUES (2, 0, 'Beta Mail', NULL, NULL)");
		// Gives cloud 2 a copy of cloud 1's SMTP row, so both clouds deliver to the same GreenMail
		// server.
		jdbc.update("INSERT INTO smtp_credentials SELECT 2, enable_email, host, port, user_name, password, from_email FROM smtp_credentials");
		jdbc.update("UPDATE cloud_properties SET mail_delay_in_secs = 1 WHERE cloud_id = 1");
		EmailProps acme = props("create-user", "ann", "bob");
		acme.setIndividualMail(true);
		service.sendMail(acme);
		EmailProps beta = props("create-user", "cat");
		beta.setCloudName("beta");
		service.sendMail(beta);
		for (MimeMessage mail : received(3)) {
			String cloud = mail.getAllRecipients()[0].toString().startsWith("cat") ? "Beta" : "Acme";
			assertTrue(GreenMailUtil.getBody(mail).contains("<p>" + cloud + " Mail</p>"), cloud);
		}
	}

	@Test
	void mailWithoutAKnownCloudNameGoesOutForTheFirstCloud() throws Exception {
		EmailProps props = props("blobfuse-unmount", "ops");
		props.setCloudName("nowhere");
		service.sendMail(props);
		assertEquals("Storage unmounted on acme", received(1)[0].getSubject());
	}

	@Test
	void customTemplatesOfACloudAreListedAndReplaceTheDefault(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("acme.xml"), "<emails><email action=\"create-user\"><subject>Hi $$actionOn$$</subject>"
				+ "<template>Custom mail of $$cloudName$$</template></email></emails>");
		jdbc.update("UPDATE cloud_properties SET mail_template_path = ?", dir + "/");
		jdbc.update("INSERT INTO email_template VALUES (1, 'acme.xml')");
		List<EmailTemplate> custom = service.getMailProperties(1);
		assertEquals(1, custom.size());
		assertEquals("create-user", custom.get(0).getAction());
		EmailProps props = props("create-user", "john");
		props.setActionOn("jdoe");
		service.sendMail(props);
		MimeMessage mail = received(1)[0];
		assertEquals("Hi John Doe", mail.getSubject());
		assertTrue(GreenMailUtil.getBody(mail).contains("Custom mail of acme"));
	}

	@Test
	void sendCustomMailTakesSubjectAndBodyFromDataOrFiles(@TempDir Path dir) throws Exception {
		Path report = Files.writeString(dir.resolve("report.txt"), "report");
		CustomMail fromData = customMail("ann");
		fromData.setSubjectData("From data");
		fromData.setBodyData("<p>Body from data</p>");
		fromData.setAttachmentFilePaths(report.toString());
		service.sendCustomMail(fromData);
		CustomMail fromFiles = customMail("ann");
		fromFiles.setSubjectFilePath(Files.writeString(dir.resolve("subject.txt"), "From a file").toString());
		fromFiles.setBodyFilePath(Files.writeString(dir.resolve("body.html"), "<p>Body from a file</p>").toString());
		service.sendCustomMail(fromFiles);
		MimeMessage[] mails = received(2);
		assertEquals("From data", mails[0].getSubject());
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("<p>Body from data</p>"));
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("filename=report.txt"));
		assertEquals("From a file", mails[1].getSubject());
		assertTrue(GreenMailUtil.getBody(mails[1]).contains("<p>Body from a file</p>"));
	}

	@Test
	void sendCustomMailWithoutRecipientsSubjectOrBodySendsNothing() {
		CustomMail noRecipents = customMail();
		noRecipents.setSubjectData("subject");
		noRecipents.setBodyData("body");
		CustomMail noSubject = customMail("ann");
		noSubject.setBodyData("body");
		CustomMail noBody = customMail("ann");
		noBody.setSubjectData("subject");
		for (CustomMail customMail : Arrays.asList(noRecipents, noSubject, noBody)) {
			service.sendCustomMail(customMail);
		}
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	void resetMailTemplateLoadsTheBrandingTemplates() throws Exception {
		service.sendMail(props("blobfuse-unmount", "ops"));
		assertEquals("Storage unmounted on acme", received(1)[0].getSubject());
		File branding = new File(new ClassPathResource(CloudMailServiceImpl.EMAILS_XML_PATH).getFile().getParent(),
				"branding/emails.xml");
		branding.getParentFile().mkdirs();
		Files.writeString(branding.toPath(), "<emails><email action=\"blobfuse-unmount\"><subject>Branded $$cloudName$$</subject>"
				+ "<template>branded</template></email></emails>");
		try {
			service.resetMailTemplate();
			service.sendMail(props("blobfuse-unmount", "ops"));
			assertEquals("Branded acme", received(2)[1].getSubject());
		} finally {
			Files.delete(branding.toPath());
		}
	}

	@Test
	void getApiGateWayPropertiesReadsTheRowOfTheCloud() {
		jdbc.update("INSERT INTO api_gateway_properties VALUES (1, 'https://gw.acme.test', 'key-1')");
		assertEquals("https://gw.acme.test", service.getApiGateWayProperties(1).getGatewayUrl());
		assertNull(service.getApiGateWayProperties(2));
	}

	@Test
	void getCloudDetailsFindsTheCloudByName() {
		assertEquals(1, service.getCloudDetails("acme").getCloudId());
		assertNull(service.getCloudDetails("nowhere"));
	}

	@Test
	void getCloudPropertiesReadsTheRowOfTheCloud() {
		assertEquals("Acme Mail", service.getCloudProperties(1).getClientMailName());
		assertNull(service.getCloudProperties(2));
	}

	@Test
	void superAdminActionsAreSkippedButForTheExceptions() throws Exception {
		EmailProps skipped = props("device-blocked", "ops");
		skipped.setActionBy("admin");
		service.sendMail(skipped);
		assertFalse(greenMail.waitForIncomingEmail(1000, 1));
		EmailProps packManager = props("device-blocked", "ops");
		packManager.setActionBy("AUTO_Pack_Manager");
		EmailProps accessKey = props("share-send-accesskey-superadmin", "ops");
		accessKey.setActionBy("admin");
		EmailProps unmount = props("blobfuse-unmount", "ops");
		unmount.setActionBy("admin");
		for (EmailProps props : Arrays.asList(packManager, accessKey, unmount)) {
			service.sendMail(props);
		}
		assertEquals(3, received(3).length);
	}

	@Test
	void disabledEmailSendsNothing() {
		jdbc.update("UPDATE smtp_credentials SET enable_email = FALSE");
		service.sendMail(props("blobfuse-unmount", "ops"));
		CustomMail customMail = customMail("ann");
		customMail.setSubjectData("subject");
		customMail.setBodyData("body");
		service.sendCustomMail(customMail);
		assertFalse(greenMail.waitForIncomingEmail(1000, 1));
	}

	@Test
	void sharedFilesGoOneMailPerRecipientOtherMailsOneToAll() throws Exception {
		EmailProps shared = props("portal-shared-file", "ann", "bob");
		shared.setFileName("b.txt");
		shared.setDownloadLink("https://acme.test/get?f=a%2Fb.txt");
		service.sendMail(shared);
		MimeMessage[] mails = received(2);
		for (MimeMessage mail : mails) {
			assertEquals(1, mail.getRecipients(Message.RecipientType.TO).length);
			assertTrue(GreenMailUtil.getBody(mail).contains("href=\"https://acme.test/get?f=a/b.txt\""));
		}
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("Hello ann (ann@acme.test),"));
		assertTrue(GreenMailUtil.getBody(mails[1]).contains("Hello bob (bob@acme.test),"));
		EmailProps toAll = props("device-blocked", "ann", "bob");
		toAll.setDeviceName("laptop");
		service.sendMail(toAll);
		assertEquals("ann <ann@acme.test>, bob <bob@acme.test>",
				InternetAddress.toString(withSubject(received(4), "Device laptop blocked").getRecipients(Message.RecipientType.TO)));
	}

	@Test
	void notifyRecipientsAlreadyMailedGetNoNotifierMail() throws Exception {
		EmailProps props = props("restore-initiated", "ann", "bob");
		props.setNotifyRecipents(new ArrayList<EmailRecipent>(List.of(recipent("bob"), recipent("cat"))));
		service.sendMail(props);
		MimeMessage notice = withSubject(received(3), "A restore started on acme");
		assertEquals("cat <cat@acme.test>", InternetAddress.toString(notice.getRecipients(Message.RecipientType.TO)));
	}

	@Test
	void notifyRecipientsAreMailedWhenNoUserGetsTheMainMail() throws Exception {
		EmailProps notToUser = props("restore-initiated", "ann");
		notToUser.setToUser(false);
		notToUser.setIndividualMail(true);
		notToUser.setNotifyRecipents(List.of(recipent("cat")));
		EmailProps noRecipents = props("restore-initiated");
		noRecipents.setRecipents(null);
		noRecipents.setNotifyRecipents(List.of(recipent("dan")));
		service.sendMail(notToUser);
		service.sendMail(noRecipents);
		for (MimeMessage mail : received(2)) {
			assertEquals("A restore started on acme", mail.getSubject());
		}
	}

	@Test
	void deviceActionOnAServerTakesTheServerTemplate() throws Exception {
		EmailProps props = props("device-blocked", "ops");
		props.setActionOnUserType("SERVER");
		props.setDeviceName("nas1");
		props.setAutoHtmlMail(true);
		service.sendMail(props);
		MimeMessage mail = received(1)[0];
		assertEquals("Server nas1 blocked", mail.getSubject());
		assertTrue(GreenMailUtil.getBody(mail).contains("<html><body>jdoe blocked the server nas1 on acme.</body></html>"));
	}

	/** waits for count deliveries: GreenMail's own wait counts a mail to several recipients once */
	private static MimeMessage[] received(int count) throws InterruptedException {
		// Polls every 100 ms, at most 50 times (about five seconds), then asserts the exact count,
		// so extra deliveries fail the test as well as missing ones.
		for (int i = 0; i < 50 && greenMail.getReceivedMessages().length < count; i++) {
			Thread.sleep(100);
		}
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(count, mails.length);
		return mails;
	}

	/**
	 * Returns the first mail whose subject matches exactly, and fails the test if there is none.
	 */
	private static MimeMessage withSubject(MimeMessage[] mails, String subject) throws Exception {
		for (MimeMessage mail : mails) {
			if (subject.equals(mail.getSubject())) {
				return mail;
			}
		}
		throw new AssertionError("no mail with subject " + subject);
	}

	/**
	 * Defaults every request to cloud acme, actor jdoe and toUser true. The recipient list is a
	 * mutable ArrayList, so tests may add to it or replace it.
	 */
	private static EmailProps props(String action, String... names) {
		EmailProps props = new EmailProps();
		props.setCloudName("acme");
		props.setAction(action);
		props.setActionBy("jdoe");
		props.setToUser(true);
		List<EmailRecipent> recipents = new ArrayList<EmailRecipent>();
		for (String name : names) {
			recipents.add(recipent(name));
		}
		props.setRecipents(recipents);
		return props;
	}

	private static CustomMail customMail(String... names) {
		CustomMail customMail = new CustomMail();
		// Builds the recipients through props with a null action, only to reuse its list-building
		// loop.
		customMail.setRecipents(props(null, names).getRecipents());
		return customMail;
	}

	private static EmailRecipent recipent(String name) {
		EmailRecipent recipent = new EmailRecipent();
		recipent.setUserName(name);
		recipent.setEmail(name + "@acme.test");
		return recipent;
	}
}
