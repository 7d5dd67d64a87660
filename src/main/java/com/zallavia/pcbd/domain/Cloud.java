/*
 * A cloud's id and name, filled by CloudDao from the cloud_id and cloud_name columns.
 */
package com.zallavia.pcbd.domain;

public class Cloud {
	private int cloudId;
	private String cloudName;

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}
}
