/*
 * Sends notification mail for cloud events. sendMail resolves the target cloud and loads its SMTP
 * credentials, superadmin set and properties. Unless a superadmin performed the action, it starts
 * a new thread that loads the shared static EmailCacher.emails template map if needed and then
 * calls send. send picks the cached template keyed by the action, fills its $$name$$ placeholders
 * through setTemplateValues and bodyValue, and passes one or more MandrillMessage objects to
 * MandrillMessageSender, plus a second message for notify recipients when the template names a
 * notifier action. resetMailTemplate clears the static map so the next sendMail reloads it, while
 * sendCustomMail is a separate path that sends ready-made subject and body text with cloud 1's
 * credentials.
 */
package com.zallavia.mail.service.impl;

import com.zallavia.email.model.CustomMail;
import com.zallavia.email.model.MandrillMessage;
import com.zallavia.email.model.MandrillRecipient;
import com.zallavia.email.request.MandrillMessageSender;
import com.zallavia.mail.service.CloudMailService;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailRecipent;
import com.zallavia.paracloud.element.EmailTemplate;
import com.zallavia.paracloud.util.EmailCacher;
import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.dao.EmailTemplateDao;
import com.zallavia.pcbd.dao.EventHubDao;
import com.zallavia.pcbd.dao.PortalPropertiesDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.ApiGateWayProperties;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.Email;
import com.zallavia.pcbd.domain.SmtpCredentials;
import com.zallavia.pcbd.domain.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Dependencies are injected through setters: cloudDao, userDao and emailTemplateDao must be set
 * before sendMail, and eventHubDao before getApiGateWayProperties.
 */
public class CloudMailServiceImpl implements CloudMailService {
	private static Logger logger = LogManager.getLogger(CloudMailServiceImpl.class);
	/**
	 * Classpath location of the default template file. getEmailTemplatePath returns it when no
	 * branding override exists, and looks for the branding folder next to it.
	 */
	public static final String EMAILS_XML_PATH = "/hbm-mapping/emails.xml";
	
	/**
	 * Action keys that also name cached templates. send rewrites the two device keys into their
	 * server counterparts when the acted-on user is a server.
	 */
	public static final String DEVICE_BLOCKED_TEMPLATE = "device-blocked";
	public static final String DEVICE_DELETED_TEMPLATE = "device-deleted";
	public static final String SERVER_BLOCKED_TEMPLATE = "server-blocked";
	public static final String SERVER_DELETED_TEMPLATE = "server-deleted";
	/**
	 * Substrings swapped by that rewrite: replacing DEVICE with SERVER in "device-blocked" yields
	 * "server-blocked".
	 */
	public static final String SERVER = "server";
	public static final String DEVICE = "device";
	/**
	 * Actions that still send mail when a superadmin performed them; sendMail compares them
	 * ignoring case.
	 */
	private static final String PORTAL_SHARE_SEND_ACCESSKEY_SUPERADMIN = "share-send-accesskey-superadmin";
	private static final String BLOB_FUSE_UNMOUNT = "blobfuse-unmount";

	private CloudDao cloudDao;

	private EmailTemplateDao emailTemplateDao;

	private UserDao userDao;
	
	private PortalPropertiesDao portalPropertiesDao;
	
	private EventHubDao eventHubDao;

	public void setEventHubDao(EventHubDao eventHubDao) {
		this.eventHubDao = eventHubDao;
	}

	public PortalPropertiesDao getPortalPropertiesDao() {
		return portalPropertiesDao;
	}

	public void setPortalPropertiesDao(PortalPropertiesDao portalPropertiesDao) {
		this.portalPropertiesDao = portalPropertiesDao;
	}

	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 * Works on a bean copy of emailProps, so setter calls made while sending change the copy and
	 * not the caller's object. The copy is shallow, so the recipient lists are the caller's own.
	 * Cloud id 1 is used when no cloud name matches.
	 */
	@Override
	public void sendMail(EmailProps emailProps) {
		logger.debug("calling send emails...."+emailProps.getCloudName());
		EmailProps props=new EmailProps();
		BeanUtils.copyProperties(emailProps, props);
		List<Cloud> allClouds = cloudDao.getAllClouds();
		// Default cloud for an empty or unmatched cloudName. Example: cloudName "x" absent from
		// allClouds leaves cloudId at 1, and the next loop then picks the cloud whose id is 1.
		int cloudId =1;
		Cloud cloudObj = null;
		// Cloud names are matched ignoring case, and the first match wins.
		if (!CollectionUtils.isEmpty(allClouds)&& !StringUtils.isEmpty(emailProps.getCloudName())) {
				for (Iterator iterator = allClouds.iterator(); iterator
						.hasNext();) {
					Cloud cloud = (Cloud) iterator.next();
					if (cloud.getCloudName().equalsIgnoreCase(emailProps.getCloudName())) {
						cloudId = cloud.getCloudId();
						cloudObj = cloud;
						break;
					}
				}
		}
		// Fallback lookup by the default id, reached when no name was given or none matched. If no
		// cloud has id 1, cloudObj stays null.
		if (cloudObj == null && !CollectionUtils.isEmpty(allClouds)) {
			for (Cloud cloud : allClouds) {
				if (cloud.getCloudId() == cloudId) {
					cloudObj = cloud;
				}
			}
		}
		logger.debug("calling send emails cloudid...."+cloudId);
		// All three lookups use the resolved id, so the credentials, superadmins and properties
		// belong to the same cloud.
		SmtpCredentials smtpCredentials = cloudDao.getSmtpCredentials(cloudId);
		Set<String> superAdmins = userDao.getAllSuperAdmins(cloudId);
		final CloudProperties cloudProperties = cloudDao.getCloudProperties(cloudId);
		
		// Without credentials nothing is sent and the thread is never started.
		if (smtpCredentials != null) {
			/*
			 * Skip mail if action by is a superadmin
			 */
			if (!StringUtils.isEmpty(emailProps.getActionBy())
					&& !CollectionUtils.isEmpty(superAdmins)
					&& superAdmins.contains(emailProps.getActionBy())
					&& !"AUTO_Pack_Manager".equals(emailProps.getActionBy())
							&& !PORTAL_SHARE_SEND_ACCESSKEY_SUPERADMIN.equalsIgnoreCase(emailProps.getAction())
							&& !BLOB_FUSE_UNMOUNT.equalsIgnoreCase(emailProps.getAction())){
				// Reached only when actionBy is a superadmin of this cloud, is not
				// "AUTO_Pack_Manager", and the action is neither of the two exempt constants. For
				// example, a superadmin with action "blobfuse-unmount" passes on and the mail is
				// sent.
				return;
			}
			// Read before the thread starts and handed to it as a final local, because the
			// anonymous Runnable can capture only effectively final values. cloudProperties must
			// be non-null here.
			final long mailDelayInSecs = cloudProperties.getMailDelayInSecs();
			boolean isEmailEnabled = smtpCredentials.getEnableEmail();
			logger.debug("Enable email>>>>>" + smtpCredentials.getEnableEmail());
			// cloudId is reassigned in the loop above, so the Runnable needs this final copy to
			// capture it.
			final int cloudIdVal = cloudId;
			final Cloud finalCloud=cloudObj;
			if (isEmailEnabled) {
				// Sending runs on a new thread, so sendMail returns before any mail goes out and
				// exceptions thrown in send never reach the caller.
				new Thread(new Runnable() {
					@Override
					public void run() {
						logger.debug("inside thread....");
						// Lazy load of the shared static template map, built from this cloud's
						// custom templates plus the file chosen by getEmailTemplatePath. A load
						// failure is only logged, and send still runs.
						if (EmailCacher.emails == null) {
							try {
								String template = getEmailTemplatePath();
								EmailCacher.reloadTemplates(
										getMailProperties(cloudIdVal), template);
							} catch (Exception e) {
								e.printStackTrace();
								logger.error("error to load email..", e);
							}
						}
						send(finalCloud,props, smtpCredentials, mailDelayInSecs,cloudProperties);
					}
				}).start();
			} 
			else {
				logger.debug("@@@EMAIL NOT CONFIGURED ........");
			}
		} 
		else {
			logger.error("smtp Credentials is null from dao... so return");
		}
	}

	/**
	 * Prefers a branding override. It finds the folder holding the classpath emails.xml, creates
	 * its branding subfolder if that is missing, and returns the absolute path of
	 * branding/emails.xml when that file exists. Otherwise it returns the classpath path. Any
	 * exception, such as a resource that is not on the file system, also falls back to the
	 * classpath path.
	 */
	private String getEmailTemplatePath() {
		try {
			Resource resource = new ClassPathResource(EMAILS_XML_PATH);
			String customTemplate = resource.getFile().getParent() + "/branding";
			File customTemplateFolder = new File(customTemplate);
			if (!customTemplateFolder.exists()) {
				customTemplateFolder.mkdirs();
			}
			File f = new File(customTemplate + "/emails.xml");
			if (!f.exists()) {
				return EMAILS_XML_PATH;
			} else {
				return f.getAbsolutePath();
			}
		} catch (Exception e) {
			logger.error("error in load email tempate path ", e);
			e.printStackTrace();
			return EMAILS_XML_PATH;
		}
	}

	/**
	 * Runs on the background thread. It resolves the acted-on user's type and picks the cached
	 * template for the action. It then sends the main mail once to all recipients or once per
	 * recipient, and finally, where set up, a notifier mail to the notify recipients. Every
	 * exception is caught and logged here, so none propagates.
	 */
	private void send(Cloud cloud,EmailProps emailProps, SmtpCredentials smtpCredentials,
			long mailDelayInSecs,CloudProperties cloudProperties) {
		logger.debug("inside send latest..."+emailProps.getAction());
		// Sender display name passed to every sendEmail call below.
		String fromName=cloudProperties.getClientMailName();
		try {
			MandrillMessage mandrillMessage = new MandrillMessage();
			int cloudId = cloud.getCloudId();
			String cloudName=cloud.getCloudName();
			// Replaces the caller's cloud name with the resolved cloud's stored spelling, which is
			// what $$cloudName$$ receives.
			emailProps.setCloudName(cloudName);
			if (!StringUtils.isEmpty(emailProps.getActionOn())) {

				// Only a SERVER user type is recorded; any other type leaves actionOnUserType as
				// the caller set it.
				User user = userDao.getUserByName(cloudId,
						emailProps.getActionOn());
				if (user != null &&  User.TYPE.SERVER.toString()
						.equals(user.getUserType())) {
					emailProps.setActionOnUserType(User.TYPE.SERVER.toString());
				}
			}
			// Example: action "device-deleted" on a SERVER user becomes "server-deleted", so the
			// server template is looked up instead.
			if (User.TYPE.SERVER.toString().equals(emailProps.getActionOnUserType())
					&& !StringUtils.isEmpty(emailProps.getAction())
					&& ((DEVICE_BLOCKED_TEMPLATE.equals(emailProps.getAction())
							|| DEVICE_DELETED_TEMPLATE.equals(emailProps.getAction())))) {
				emailProps.setAction(emailProps.getAction().replace(DEVICE,
						SERVER));
			}
			// Looked up by the final action key, after any device-to-server rewrite.
			EmailTemplate copyTemplate = EmailCacher.emails.get(emailProps
					.getAction());
			// Works on a bean copy because setTemplateValues overwrites the template and subject
			// text. Filling the cached object directly would leave the next mail with its
			// placeholders already replaced.
			EmailTemplate template=new EmailTemplate();
			BeanUtils.copyProperties(copyTemplate, template);
			// With no recipients the main mail is skipped, but the notifier section below still
			// runs.
			if (!CollectionUtils.isEmpty(emailProps.getRecipents())) {
				logger.debug("inside send latest reciepients...");

				if (emailProps.getRecipents() == null
						|| emailProps.getRecipents().isEmpty()) {
					return;
				}
				logger.debug("recipents is not zero ... "
						+ emailProps.getAction() + "  minicloudName:"
						+ emailProps.getMcName());
				// A missing template ends the whole method here, including the notifier mail.
				if (EmailCacher.emails.get(emailProps.getAction()) == null) {
					logger.debug("Email Template not found ... "
							+ emailProps.getAction());
					return;
				}
				if(!StringUtils.isEmpty(emailProps.getActionOn())){		
					logger.debug("..before calling createuser mail......"+emailProps.getActionOn());
					// The user is looked up by the actionOn name before the display name replaces
					// it below.
					User user = userDao.getUserByName(cloudId, emailProps.getActionOn());
					
					if(user!=null){
						// For "restore-initiated" the raw actionOn name is kept. For any other
						// action a non-empty display name replaces it. For "create-user" the
						// literal "User" is used when the display name is empty, and the login
						// name is copied into userName.
						if(!emailProps.getAction().equalsIgnoreCase("restore-initiated")){
							if(!StringUtils.isEmpty(user.getDisplayName())){
								emailProps.setActionOn(user.getDisplayName());
							}
							if(emailProps.getAction().equalsIgnoreCase("create-user")){
								String userVal=user.getDisplayName();
								if(StringUtils.isEmpty(userVal))
									userVal= "User";
								emailProps.setActionOn(userVal);
								emailProps.setUserName(user.getUserName());
							}
							
							logger.debug(user.getUserName()+"User display Name is not empty >>>>" + user.getDisplayName());
						}
					}
				}
				
				// Attachment and MFA link are set once on the shared message, so every
				// per-recipient send in the loop below carries them.
				if (!StringUtils.isEmpty(emailProps.getAttachFileName()))
					mandrillMessage.setAttachFileName(emailProps
							.getAttachFileName());
				if(!StringUtils.isEmpty(emailProps.getMfaLink())) {
					logger.debug("MfaLink is set");
					mandrillMessage.setMfaLink(emailProps.getMfaLink());
				}
				// The array size depends on toUser: with toUser false it is empty and the loop
				// adds nothing. Example: three recipients with toUser true give a three-element
				// array filled in list order.
				MandrillRecipient[] mandrillRecipients = new MandrillRecipient[emailProps
						.isToUser() ? emailProps.getRecipents().size() : 0];
				int i = 0;
				for (EmailRecipent e : emailProps.getRecipents()) {
					if (emailProps.isToUser()) {
						mandrillRecipients[i] = new MandrillRecipient(
								e.getUserName(), e.getEmail());
						i++;
					}
				}
				logger.debug("calculated recipents: " + mandrillRecipients.length);

				// Per-recipient mode, forced for the two file-sharing actions even when
				// individualMail is false. Each recipient sees only their own address in To and a
				// body naming them.
				if (emailProps.isIndividualMail() || emailProps.getAction().equalsIgnoreCase("portal-shared-file")
						|| emailProps.getAction().equalsIgnoreCase("fileshare-expiry-notification")) {
					for (MandrillRecipient mandrillRecipient : mandrillRecipients) {
						// A fresh copy for each recipient, because setTemplateValues replaces
						// placeholders in place. Reusing one copy would leave the first
						// recipient's name in every later mail.
						EmailTemplate orgTemplate = EmailCacher.emails.get(emailProps.getAction());
						EmailTemplate templateVal=new EmailTemplate();
						BeanUtils.copyProperties(orgTemplate, templateVal);
						mandrillMessage.setTo(new MandrillRecipient[] {
								mandrillRecipient
						});
						logger.debug(emailProps.getAction()+"...shared file....."+mandrillRecipient.getName()+"...email..."+mandrillRecipient.getEmail());
						// userName gets a trailing comma. Example: name N and address E give "N
						// (E),", while an empty name, or a name equal to the address, gives "E,".
						if(!StringUtils.isEmpty(mandrillRecipient.getName())&&!mandrillRecipient.getName().equalsIgnoreCase(mandrillRecipient.getEmail())){
							emailProps.setUserName(mandrillRecipient.getName()+" ("+mandrillRecipient.getEmail()+"),");
						}else{
							emailProps.setUserName(mandrillRecipient.getEmail()+",");
						}

						this.setTemplateValues(emailProps, templateVal, cloudProperties);
						// HTML templates set html and clear text; plain-text templates set only
						// text and leave html as it was on the message.
						if (templateVal.isHtml()) {
							mandrillMessage.setHtml(templateVal
									.getTemplate());
							mandrillMessage.setText(null);
						} else {
							mandrillMessage.setText(templateVal
									.getTemplate());
						}
						mandrillMessage.setSubject(templateVal.getSubject());
						mandrillMessage.setAutoHtml(emailProps.isAutoHtmlMail());
						logger.debug("Before sending email ............... "
								+ mandrillMessage);
						// Passed as true to sendEmail on every path in this method.
						boolean checkdecodeUrl=true;
						if (emailProps.getAction().equalsIgnoreCase("backup-overview-report")) {
						}
						// One send per recipient. A send that throws leaves the loop through the
						// outer catch, so recipients after it are not sent to.
						MandrillMessageSender.sendEmail(mandrillMessage,
								smtpCredentials, mailDelayInSecs,fromName,checkdecodeUrl);
					}
				} else {
					// Batch mode: one message to all recipients, filled from the template copy
					// made before the branch.
					mandrillMessage.setTo(mandrillRecipients);
					logger.debug(emailProps.getActionOn());
					logger.debug(emailProps.getActionBy());
					this.setTemplateValues(emailProps, template, cloudProperties);
					if (template.isHtml()) {
						mandrillMessage.setHtml(template.getTemplate());
						mandrillMessage.setText(null);
					} else {
						mandrillMessage.setText(template.getTemplate());
					}
					mandrillMessage.setSubject(template.getSubject());
					mandrillMessage.setAutoHtml(emailProps.isAutoHtmlMail());
					boolean checkdecodeUrl=true;
					if (emailProps.getAction().equalsIgnoreCase("backup-overview-report")) {
					}
					logger.debug("Before sending email ............... "
							+ mandrillMessage);
					MandrillMessageSender.sendEmail(mandrillMessage,
							smtpCredentials, mailDelayInSecs,fromName,checkdecodeUrl);
				}

			}
			// Runs whenever notify recipients exist, even if the main recipient list was empty.
			if (!CollectionUtils.isEmpty(emailProps.getNotifyRecipents())) {
				logger.debug("inside send latest notify recipents...");
				// The notifier template key comes from the main template copy; a null or empty key
				// means no notifier mail.
				if(template.getNotifierAction()!=null&&!("".equals(template.getNotifierAction()))){
					EmailTemplate copyTemplate2 = EmailCacher.emails.get(template.getNotifierAction());
					EmailTemplate template2=new EmailTemplate();
					// Copied for the same reason as the main template. Placeholders use emailProps
					// as the main send left it, including the userName set for the last recipient
					// in per-recipient mode.
					BeanUtils.copyProperties(copyTemplate2, template2);
					this.setTemplateValues(emailProps, template2, cloudProperties);
					// Copied into a new list so removals do not touch the notify list held by
					// emailProps.
					List<EmailRecipent> ccList=new ArrayList<EmailRecipent>(emailProps.getNotifyRecipents());
					List<EmailRecipent> recipents=emailProps.getRecipents()==null?new ArrayList<EmailRecipent>():emailProps.getRecipents();
					if(CollectionUtils.isEmpty(ccList))
						ccList=new ArrayList<EmailRecipent>();
					// drop notify recipients that already receive the main mail
					for (Iterator<EmailRecipent> iterator2 = ccList.iterator(); iterator2.hasNext();) {
						EmailRecipent o = iterator2.next();
						for (EmailRecipent recipent : recipents) {
							 // Exact, case-sensitive match on the email address. Example:
							 // recipients {a, b} with notify list {b, c} leave only c.
							 if(recipent.getEmail().equals(o.getEmail())){
								 iterator2.remove();
								 break;
							 }
						}
					};
					MandrillRecipient[] mandrillRecipients2 = new MandrillRecipient[ccList.size()];
					int i=0;
					for (EmailRecipent e : ccList) {
						mandrillRecipients2[i] =new MandrillRecipient(e.getUserName(), e.getEmail());
						i++;
					}
					// If every notify recipient already received the main mail, no notifier mail
					// is sent.
					if(!ccList.isEmpty()){
						// A new message, so the main mail's attachment and MFA link are not
						// carried into the notifier mail.
						mandrillMessage =new MandrillMessage();
						mandrillMessage.setTo(mandrillRecipients2);
						if (template2.isHtml()) {
							mandrillMessage.setHtml(template2.getTemplate());
							mandrillMessage.setText(null);
						} else {
							mandrillMessage.setText(template2.getTemplate());
						}
						mandrillMessage.setSubject(template2.getSubject());
						mandrillMessage.setAutoHtml(emailProps.isAutoHtmlMail());
						boolean checkdecodeUrl=true;
						if (emailProps.getAction().equalsIgnoreCase("backup-overview-report")) {
						}
						MandrillMessageSender.sendEmail(mandrillMessage,
								smtpCredentials, mailDelayInSecs,fromName,checkdecodeUrl);
					}
	
				}
			}
		} catch (Exception e) {
			// Any exception from lookups, template copies or sending is logged and swallowed, and
			// nothing is retried.
			e.printStackTrace();
			logger.debug("message not sent!!! ");
			logger.error("Exception.." + e.getMessage());
			logger.error("Exception.." + e);
			e.printStackTrace();
		}
	}
	

	/**
	 * Fills $$name$$ tokens through successive String.replace calls on the body and subject, each
	 * replacing every literal occurrence. Values such as actionOn, actionBy, fileName and
	 * deviceName go through bodyValue, which escapes them for HTML templates. Links, counts, cloud
	 * data and all subject values are inserted unchanged. The steps run in order, so a value
	 * inserted early that itself contains a later token has that token replaced too. A token whose
	 * value is null, or empty where isEmpty is checked, stays in the text.
	 */
	private void setTemplateValues(EmailProps emailProps, 
			EmailTemplate template, CloudProperties cloudProperties) {
		// Computed up front but used only for the subject at the end.
		String currentYear = String.valueOf(getCurrentYear());
		if (emailProps.getActionOn() != null && 
				template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$actionOn$$",
					bodyValue(template, emailProps.getActionOn())));
		}
		
		if (emailProps.getActionBy() != null && 
				template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$actionBy$$",
					bodyValue(template, emailProps.getActionBy())));
		}
		if (emailProps.getCloudName() != null && 
				template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$cloudName$$",
					emailProps.getCloudName()));			
		}
		if (emailProps.getCloudURL() != null && 
				template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$cloudURL$$",
					emailProps.getCloudURL()));			
		}
		if(emailProps.getPurgeDataDate() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$purgeDataDate$$",
					emailProps.getPurgeDataDate()));
		}
		if(emailProps.getSupportEmail() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$supportEmail$$",
					emailProps.getSupportEmail()));
		}
		if(emailProps.getSupportSubject() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$supportSubject$$",
					bodyValue(template, emailProps.getSupportSubject())));
		}
		if(emailProps.getSupportDescription() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$supportDescription$$",
					bodyValue(template, emailProps.getSupportDescription())));
		}
		if(emailProps.getSupportRequestId() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$supportRequestId$$",
					emailProps.getSupportRequestId()));
		}
		if(emailProps.getSkuName() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$SKU$$",
					emailProps.getSkuName()));
		}
		if(emailProps.getUserPool() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$UserPool$$",
					emailProps.getUserPool()));
		}
		if(emailProps.getStoragePool() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$StoragePool$$",
					emailProps.getStoragePool()));
		}
		if(emailProps.getServerPool() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$ServerPool$$",
					emailProps.getServerPool()));
		}
		if(emailProps.getStoragePercentUtilized() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$storagePercentUtilized$$",
					emailProps.getStoragePercentUtilized()));
		}
		if(emailProps.getUserPercentUtilized() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$userPercentUtilized$$",
					emailProps.getUserPercentUtilized()));
		}
		if(emailProps.getServerPercentUtilized() != null && template.getTemplate() != null) {
			template.setTemplate(template.getTemplate().replace("$$serverPercentUtilized$$",
					emailProps.getServerPercentUtilized()));
		}
		// Subject replacements use the raw values, without bodyValue escaping.
		if (emailProps.getActionOn() != null && template.getSubject() != null) {
			template.setSubject(template.getSubject().replace("$$actionOn$$",
					emailProps.getActionOn()));
		}
		if (emailProps.getActionBy() != null && template.getSubject() != null) {
			template.setSubject(template.getSubject().replace("$$actionBy$$",
					emailProps.getActionBy()));
		}
		if (emailProps.getCloudName() != null && template.getSubject() != null) {
			template.setSubject(template.getSubject().replace("$$cloudName$$",
					emailProps.getCloudName()));
		}
		if (emailProps.getDeviceName() != null && template.getSubject() != null) {
			template.setSubject(template.getSubject().replace("$$deviceName$$",
					emailProps.getDeviceName()));
		}
		 // Guarded only on the subject, but this step also fills $$userName$$ in the body, escaped
		 // through bodyValue.
		 if(emailProps.getUserName() != null &&
		 template.getSubject() != null) {
		 template.setSubject(template.getSubject().replace("$$userName$$",
		 emailProps.getUserName()));
		 template.setTemplate(template.getTemplate().replace("$$userName$$",
		 bodyValue(template, emailProps.getUserName())));
		 }
		/* subjects may carry a user type placeholder */
		if (emailProps.getActionOnUserType() != null && User.TYPE.SERVER.toString().equals(emailProps.getActionOnUserType()) && template.getSubject() != null) {
			// Example: type SERVER gives "Server" and a null type gives "User"; any other non-null
			// type leaves $$userType$$ in the subject.
			template.setSubject(template.getSubject().replace(
				"$$userType$$", "Server"));
		}
		if (emailProps.getActionOnUserType() == null && template.getSubject() != null) {
			template.setSubject(template.getSubject().replace(
				"$$userType$$", "User"));
		}
		// From here on, the blocks call replace without null checks on the body or subject, so
		// both must be non-null whenever these values are set.
		if (emailProps.getBkupsDone() != null) {
			template.setTemplate(template.getTemplate().replace("$$bkupsDone$$",
					emailProps.getBkupsDone()));
		}
		if (emailProps.getStartDate() != null) {
			template.setTemplate(template.getTemplate().replace("$$startDate$$",
					emailProps.getStartDate()));
			// startDate, fileName and supportRequest also fill the subject, using the raw value.
			template.setSubject(template.getSubject().replace("$$startDate$$",
					emailProps.getStartDate()));
			
		}
		if (emailProps.getFileName() != null) {
			template.setTemplate(template.getTemplate().replace("$$fileName$$",
					bodyValue(template, emailProps.getFileName())));
			
			template.setSubject(template.getSubject().replace("$$fileName$$",
					emailProps.getFileName()));
		}
		if(emailProps.getDownloadLink()!=null){
			template.setTemplate(template.getTemplate().replace(
					 "$$downloadLink$$",
					emailProps.getDownloadLink()));
		}
		if(emailProps.getDeviceName()!=null){
			template.setTemplate(template.getTemplate().replace(
					 "$$deviceName$$",
					bodyValue(template, emailProps.getDeviceName())));
		}
		// Zero counts as unset, so a real zero leaves $$noOfDays$$ in the text.
		if(emailProps.getNoOfDays()!=0){
			template.setTemplate(template.getTemplate().replace(
					 "$$noOfDays$$",
					String.valueOf(emailProps.getNoOfDays())));
		}
		if(emailProps.getNoOfDevices() != null){
			template.setTemplate(template.getTemplate().replace(
					 "$$noOfDevices$$",
					emailProps.getNoOfDevices().toString()));
		}
		if (emailProps.getSupportRequest() != null) {
			template.setTemplate(template.getTemplate().replace("$$supportRequest$$",
					emailProps.getSupportRequest()));
			template.setSubject(template.getSubject().replace("$$supportRequest$$",
					emailProps.getSupportRequest()));
		}
		
		if(emailProps.getUsersConnected() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$usersConnected$$",
					emailProps.getUsersConnected()));
		}
		
		if(emailProps.getDevicesConnected() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$devicesConnected$$",
					emailProps.getDevicesConnected()));
		}
		
		if(emailProps.getTotalStorageUtilized() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$totalStorageUtilized$$",
					emailProps.getTotalStorageUtilized()));
		}
		
		if(emailProps.getRestoresDone() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$restoresDone$$",
					emailProps.getRestoresDone()));
		}
		
		if(emailProps.getAvgStoragePerUser() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$avgStoragePerUser$$",
					emailProps.getAvgStoragePerUser()));
		}
		
		if(emailProps.getAvgRestorePerUser() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$avgRestorePerUser$$",
					emailProps.getAvgRestorePerUser()));
		}
		
		// Same $$bkupsDone$$ token as bkupsDone above. Whichever non-null value comes first fills
		// it, since a later replace finds no token left.
		if(emailProps.getBackupsDone() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$bkupsDone$$",
					emailProps.getBackupsDone()));
		}
		
		if(emailProps.getBackupStatus() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$bkupStatus$$",
					emailProps.getBackupStatus()));
		}
		
		if(emailProps.getBackupCoverage() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$bkupCoverage$$",
					emailProps.getBackupCoverage()));
		}
		
		if(emailProps.getLastSuccessfulBackup() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$lastsuccessbkupDate$$",
					emailProps.getLastSuccessfulBackup()));
		}
		
		if(emailProps.getTotalStorageUtilized() != null){
			template.setTemplate(template.getTemplate().replace(
					"$$totalStorageUtilized$$",
					emailProps.getTotalStorageUtilized()));
		}
		
		// Client branding values come from the cloud's properties rather than emailProps, and
		// apply only when non-empty.
		if(!StringUtils.isEmpty(cloudProperties.getClientSupportMailName())){
			template.setTemplate(template.getTemplate().replace(
					"$$clientSupportEmail$$",
					cloudProperties.getClientSupportMailName()));			
		}
		
		if(!StringUtils.isEmpty(cloudProperties.getClientMailName())){
			template.setTemplate(template.getTemplate().replace(
					"$$clientMailName$$",
					cloudProperties.getClientMailName()));			
		}
		
		// Custom message text goes into the body as is, with no escaping.
		if(!StringUtils.isEmpty(emailProps.getCustomMailMessage())){
			template.setTemplate(template.getTemplate().replace(
					"$$customMailMessage$$", emailProps.getCustomMailMessage()));
		}
		
		if(!StringUtils.isEmpty(emailProps.getCustomMailSubject())){
			template.setSubject(template.getSubject().replace(
					"$$customMailSubject$$", emailProps.getCustomMailSubject()));
		}
		
		if(!StringUtils.isEmpty(emailProps.getMcName())){
			template.setTemplate(template.getTemplate().replace(
					 "$$miniCloudName$$",
					bodyValue(template, emailProps.getMcName())));
		}
		
		if(emailProps.getBodyData()!=null){
			template.setTemplate(template.getTemplate().replace(
					 "$$bodyData$$",
					emailProps.getBodyData()));
		}
		
		if(!StringUtils.isEmpty(emailProps.getLoginUserName())){
			template.setTemplate(template.getTemplate().replace("$$loginUserName$$", bodyValue(template, emailProps.getLoginUserName())));					
		}
		 
		if(!StringUtils.isEmpty(emailProps.getLoginPwd())){
			template.setTemplate(template.getTemplate().replace("$$loginPwd$$", emailProps.getLoginPwd()));					
		}

		if(!StringUtils.isEmpty(emailProps.getMfaLink())){
			template.setTemplate(template.getTemplate().replace("$$mfaLink$$",emailProps.getMfaLink()));
		}
		
		if(!StringUtils.isEmpty(emailProps.getPassword())) {
			template.setTemplate(template.getTemplate().replace("$$password$$",emailProps.getPassword()));
		}
		
		// userName also fills $$restoreBy$$, escaped for HTML templates.
		if(!StringUtils.isEmpty(emailProps.getUserName())) {
			template.setTemplate(template.getTemplate().replace("$$restoreBy$$",bodyValue(template, emailProps.getUserName())));
		}
		
		if(!StringUtils.isEmpty(emailProps.getBatchStartTime())) {
			template.setTemplate(template.getTemplate().replace("$$batchStartTimestamp$$",String.valueOf(emailProps.getBatchStartTime())));
		}
		
		if(!StringUtils.isEmpty(emailProps.getBatchEndTime())) {
			template.setTemplate(template.getTemplate().replace("$$batchEndTimestamp$$",String.valueOf(emailProps.getBatchEndTime())));
		}
		
		if(!StringUtils.isEmpty(emailProps.getRestoreSize())) {
			template.setTemplate(template.getTemplate().replace("$$restoreSize$$",emailProps.getRestoreSize()));
		}
		
		if(!StringUtils.isEmpty(emailProps.getNoOfFilesRestored())) {
			template.setTemplate(template.getTemplate().replace("$$noOfFilesRestored$$",emailProps.getNoOfFilesRestored()));
		}
		
		if(!StringUtils.isEmpty(emailProps.getRestoreStatus())) {
			template.setSubject(template.getSubject().replace("$$restoreStatus$$",emailProps.getRestoreStatus()));
		}
		
		// Always true, since a formatted int is never empty. $$currentYear$$ is filled only in the
		// subject.
		if(!StringUtils.isEmpty(currentYear)) {
			template.setSubject(template.getSubject().replace("$$currentYear$$",currentYear));
		}
	}
	
	/**
	 * Returns the value unchanged when it is null or the template is plain text. For HTML
	 * templates it escapes &, <, >, double and single quotes so the value shows as text in the
	 * markup. Example: a<b&c becomes a&lt;b&amp;c. Each input character is handled once, so an
	 * entity it emits is never escaped again.
	 */
	private static String bodyValue(EmailTemplate template, String value) {
		if (value == null || !template.isHtml()) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Date.getYear counts from 1900 in the default time zone, so adding 1900 gives the calendar
	 * year.
	 */
	private int getCurrentYear() {
		int currentYear=new Date().getYear()+1900;
		logger.debug("Current year is : "+currentYear);
		return currentYear;
	}

	public void setCloudDao(CloudDao cloudDao) {
		this.cloudDao = cloudDao;
	}

	/**
	 * Builds a cloud's custom template list. Each email row's templateFile is joined to the
	 * cloud's mailTemplatePath by plain string concatenation, so any separator must come from one
	 * of the two parts, and every template parsed from that file is added. Returns an empty list
	 * when there are no rows or no path. On any exception it returns the templates gathered before
	 * the failure.
	 */
	@Override
	public List<EmailTemplate> getMailProperties(int cloudId) {
		List<EmailTemplate> emailCustomTemplates = new ArrayList<EmailTemplate>();
		try {
			logger.debug("In get properties from DB");
			List<Email> emails = emailTemplateDao.getAllEmailTemplates(cloudId);
			String customTemplatePath = cloudDao.getCloudProperties(cloudId).getMailTemplatePath();
			if (!CollectionUtils.isEmpty(emails)
					&& !StringUtils.isEmpty(customTemplatePath)) {
				logger.debug("Number of templates from db : " + emails.size());
				for (Email email : emails) {
					emailCustomTemplates
							.addAll(EmailCacher.getTemplates(customTemplatePath
									+ email.getTemplateFile()));
				}
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}
		return emailCustomTemplates;
	}

	public void setEmailTemplateDao(EmailTemplateDao emailTemplateDao) {
		this.emailTemplateDao = emailTemplateDao;
	}

	/**
	 * Unlike sendMail, this starts no thread and always uses the credentials and client mail name
	 * of cloud 1. Nothing is sent when credentials are missing or email is disabled.
	 */
	@Override
	public void sendCustomMail(CustomMail customMail) {
		logger.debug("calling send emails....");
		SmtpCredentials smtpCredentials = cloudDao.getSmtpCredentials(1);
		if (smtpCredentials != null) {
			boolean isEmailEnabled = smtpCredentials.getEnableEmail();
			logger.debug("Enable email>>>>>" + smtpCredentials.getEnableEmail());
			if (isEmailEnabled) {
				CloudProperties cloudProperties = cloudDao.getCloudProperties(1);
				sendMail(customMail, smtpCredentials,cloudProperties.getClientMailName());
			}
			else {
				logger.debug("@@@EMAIL NOT CONFIGURED ........");
			}
		} 
		else {
			logger.error("smtp Credentials is null from dao... so return");
		}
	}

	/**
	 * Order: recipients, subject, body, attachments. Returns silently if the recipient list is
	 * empty or the subject or body resolves to empty, for example when a subject file cannot be
	 * read. The body is always set as HTML.
	 */
	private void sendMail(CustomMail customMail,
			SmtpCredentials smtpCredentials,String fromName) {
		logger.debug("inside Custom send...");
		MandrillMessage mandrillMessage = new MandrillMessage();
		if (customMail.getRecipents() == null
				|| customMail.getRecipents().isEmpty()) {
			logger.debug("recipents is zero so return");
			return;
		}
		logger.debug("recipents is not zero ... " + customMail.getRecipents());
		setMailRecipients(customMail, mandrillMessage);
		String subject = getMailSubject(customMail);
		if (StringUtils.isEmpty(subject)) {
			return;
		} else {
			mandrillMessage.setSubject(subject);
		}
		String body = getMailBody(customMail);
		if (StringUtils.isEmpty(body)) {
			return;
		} else {
			mandrillMessage.setHtml(body);
		}
		if (!StringUtils.isEmpty(customMail.getAttachmentFilePaths()))
			mandrillMessage.setAttachFileName(customMail
					.getAttachmentFilePaths());
		MandrillMessageSender.sendCustomEmail(mandrillMessage, smtpCredentials,fromName);
	}

	/**
	 * Copies every recipient in list order; the caller has already rejected a null or empty list.
	 */
	private void setMailRecipients(CustomMail customMail,
			MandrillMessage mandrillMessage) {
		MandrillRecipient[] mandrillRecipients = new MandrillRecipient[customMail
				.getRecipents().size()];
		int i = 0;
		for (EmailRecipent e : customMail.getRecipents()) {
			mandrillRecipients[i] = new MandrillRecipient(e.getUserName(),
					e.getEmail());
			i++;
		}
		mandrillMessage.setTo(mandrillRecipients);
	}

	/**
	 * Inline subject text takes priority over a subject file; returns null when neither is given.
	 */
	private String getMailSubject(CustomMail customMail) {
		if (!StringUtils.isEmpty(customMail.getSubjectData()))
			return customMail.getSubjectData();
		else if (!StringUtils.isEmpty(customMail.getSubjectFilePath())) {
			return readFileAsString(customMail.getSubjectFilePath());
		} else {
			logger.debug("Subject is empty so return");
			return null;
		}
	}

	/**
	 * Reads the whole file with the platform default charset, appending a newline after every
	 * line, including the last. On a read error it logs and returns whatever was read, so a
	 * missing file gives an empty string, which callers treat as no subject or body.
	 */
	private static String readFileAsString(String filePath) {
		StringBuilder contentBuilder = new StringBuilder();
        try(BufferedReader br = new BufferedReader(new FileReader(filePath))){
        	String sCurrentLine;
		while ((sCurrentLine = br.readLine()) != null) {
		contentBuilder.append(sCurrentLine).append("\n");
		}
		} catch (Exception e) {
			logger.trace(" Exception while reading a file  :" + filePath);
			logger.error(" Exception  :" + e.getMessage());
		}
		return contentBuilder.toString();
	}

	/**
	 * Inline body text takes priority over a body file; returns null when neither is given.
	 */
	private String getMailBody(CustomMail customMail) {
		if (!StringUtils.isEmpty(customMail.getBodyData()))
			return customMail.getBodyData();
		else if (!StringUtils.isEmpty(customMail.getBodyFilePath())) {
			return readFileAsString(customMail.getBodyFilePath());
		} else {
			logger.debug("Body is empty so return");
			return null;
		}
	}

	/**
	 * Clears the static template map shared by all instances; the next sendMail thread reloads it
	 * for that call's cloud.
	 */
	@Override
	public void resetMailTemplate() {
		logger.debug("....alex emails to null ....");
		EmailCacher.emails = null;
	}

	/**
	 * Returns eventHubDao's result unchanged, so setEventHubDao must have been called first.
	 */
	@Override
	public ApiGateWayProperties getApiGateWayProperties(int cloudId) {
		return eventHubDao.getApiGateWayProperties(cloudId);
	}

	/**
	 * Delegates directly to cloudDao without further processing.
	 */
	@Override
	public Cloud getCloudDetails(String cloudName) {
		return cloudDao.getCloudDetails(cloudName);
	}

	@Override
	public CloudProperties getCloudProperties(int cloudId) {
		return cloudDao.getCloudProperties(cloudId);
	}
}
