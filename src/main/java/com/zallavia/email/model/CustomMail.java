/*
 * Holds one mail given outright rather than built from a template: the recipients, and for both
 * subject and body either the text itself or a path to a file holding it. Every field starts null
 * and is only stored and returned as set, with no checks.
 */
package com.zallavia.email.model;

import com.zallavia.paracloud.element.EmailRecipent;
import java.util.List;

/**
 * A mail sent as given: subject and body as data or read from files, attachments as comma separated file paths.
 */
public class CustomMail {
	/**
	 * Holds the very list passed to setRecipents, not a copy, so later changes to that list show
	 * here.
	 */
	private List<EmailRecipent> recipents;
	/**
	 * The class enforces no choice between data and file path for the subject or the body: either,
	 * both or neither may be set.
	 */
	private String subjectData;
	private String subjectFilePath;
	private String bodyData;
	private String bodyFilePath;
	private String attachmentFilePaths;

	public List<EmailRecipent> getRecipents() {
		return recipents;
	}

	public void setRecipents(List<EmailRecipent> recipents) {
		this.recipents = recipents;
	}

	public String getSubjectData() {
		return subjectData;
	}

	public void setSubjectData(String subjectData) {
		this.subjectData = subjectData;
	}

	public String getSubjectFilePath() {
		return subjectFilePath;
	}

	public void setSubjectFilePath(String subjectFilePath) {
		this.subjectFilePath = subjectFilePath;
	}

	public String getBodyData() {
		return bodyData;
	}

	public void setBodyData(String bodyData) {
		this.bodyData = bodyData;
	}

	public String getBodyFilePath() {
		return bodyFilePath;
	}

	public void setBodyFilePath(String bodyFilePath) {
		this.bodyFilePath = bodyFilePath;
	}

	public String getAttachmentFilePaths() {
		return attachmentFilePaths;
	}

	public void setAttachmentFilePaths(String attachmentFilePaths) {
		this.attachmentFilePaths = attachmentFilePaths;
	}
}
