/*
 * Carries one outgoing mail to MandrillMessageSender, which reads every field. sendEmail may
 * overwrite html and text in place when it decodes links, so the object is changed by sending.
 */
package com.zallavia.email.model;

/**
 * One outgoing mail; attachFileName holds comma separated file paths.
 */
public class MandrillMessage {
	private MandrillRecipient[] to;
	private String subject;
	private String html;
	private String text;
	/**
	 * This is false unless set, so HTML is only derived from the text when this flag is true and
	 * html is null.
	 */
	private boolean autoHtml;
	private String attachFileName;
	private String mfaLink;

	public MandrillRecipient[] getTo() {
		return to;
	}

	public void setTo(MandrillRecipient[] to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isAutoHtml() {
		return autoHtml;
	}

	public void setAutoHtml(boolean autoHtml) {
		this.autoHtml = autoHtml;
	}

	public String getAttachFileName() {
		return attachFileName;
	}

	public void setAttachFileName(String attachFileName) {
		this.attachFileName = attachFileName;
	}

	public String getMfaLink() {
		return mfaLink;
	}

	public void setMfaLink(String mfaLink) {
		this.mfaLink = mfaLink;
	}
}
