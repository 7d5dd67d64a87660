package com.zallavia.paracloud.element;

/**
 * A mail template: the subject and body (template) of one action, and the action mailed to the notify recipients.
 */
public class EmailTemplate {
	private String action;
	private String subject;
	private String template;
	private boolean html;
	private String notifierAction;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

	public String getNotifierAction() {
		return notifierAction;
	}

	public void setNotifierAction(String notifierAction) {
		this.notifierAction = notifierAction;
	}
}
