/*
 * A user row from UserDao with a name, a display name and a type; userType is a plain string, and
 * the TYPE enum beside it is not applied to it here.
 */
package com.zallavia.pcbd.domain;

public class User {
	public enum TYPE {
		USER, SERVER
	}

	private String userName;
	private String displayName;
	private String userType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
