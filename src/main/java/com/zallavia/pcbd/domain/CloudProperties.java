/*
 * A cloud's mail settings as CloudDao reads them from cloud_properties, one setter per selected
 * column.
 */
package com.zallavia.pcbd.domain;

public class CloudProperties {
	/**
	 * The unit is seconds, matching the mailDelayInSecs argument of
	 * MandrillMessageSender.sendEmail, where 0 or less means no wait.
	 */
	private long mailDelayInSecs;
	private String clientMailName;
	private String clientSupportMailName;
	private String mailTemplatePath;

	public long getMailDelayInSecs() {
		return mailDelayInSecs;
	}

	public void setMailDelayInSecs(long mailDelayInSecs) {
		this.mailDelayInSecs = mailDelayInSecs;
	}

	public String getClientMailName() {
		return clientMailName;
	}

	public void setClientMailName(String clientMailName) {
		this.clientMailName = clientMailName;
	}

	public String getClientSupportMailName() {
		return clientSupportMailName;
	}

	public void setClientSupportMailName(String clientSupportMailName) {
		this.clientSupportMailName = clientSupportMailName;
	}

	public String getMailTemplatePath() {
		return mailTemplatePath;
	}

	public void setMailTemplatePath(String mailTemplatePath) {
		this.mailTemplatePath = mailTemplatePath;
	}
}
