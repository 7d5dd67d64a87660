/*
 * Loaded per cloud by CloudDao and read by MandrillMessageSender, which connects to host and port
 * and sends from fromEmail.
 */
package com.zallavia.pcbd.domain;

/**
 * A cloud's SMTP server and sender address; no mail goes out unless enableEmail is set.
 */
public class SmtpCredentials {
	private boolean enableEmail;
	private String host;
	private int port;
	/**
	 * A null or empty user name turns SMTP login off in MandrillMessageSender, and the password is
	 * then not used.
	 */
	private String userName;
	private String password;
	private String fromEmail;

	/**
	 * Named getEnableEmail rather than isEnableEmail; bean conventions accept either form as the
	 * getter of a boolean.
	 */
	public boolean getEnableEmail() {
		return enableEmail;
	}

	public void setEnableEmail(boolean enableEmail) {
		this.enableEmail = enableEmail;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}
}
