/*
 * A user name and address pair, both null until set; SendMailExample sets both to the same
 * address.
 */
package com.zallavia.paracloud.element;

public class EmailRecipent {
	private String userName;
	private String email;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
