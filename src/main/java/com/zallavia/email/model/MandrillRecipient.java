/*
 * A name and address pair fixed at construction, since there are no setters; MandrillMessageSender
 * encodes it as a UTF-8 InternetAddress.
 */
package com.zallavia.email.model;

public class MandrillRecipient {
	private String name;
	private String email;

	public MandrillRecipient(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
