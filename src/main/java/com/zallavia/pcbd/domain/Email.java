package com.zallavia.pcbd.domain;

/**
 * A cloud's custom templates file, relative to the cloud's mailTemplatePath.
 */
public class Email {
	private String templateFile;

	public String getTemplateFile() {
		return templateFile;
	}

	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}
}
