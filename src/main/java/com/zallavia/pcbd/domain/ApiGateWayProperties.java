/*
 * A row of api_gateway_properties filled by EventHubDao through matching setters: cloud_id,
 * gateway_url and api_key map to cloudId, gatewayUrl and apiKey.
 */
package com.zallavia.pcbd.domain;

public class ApiGateWayProperties {
	private int cloudId;
	private String gatewayUrl;
	private String apiKey;

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public String getGatewayUrl() {
		return gatewayUrl;
	}

	public void setGatewayUrl(String gatewayUrl) {
		this.gatewayUrl = gatewayUrl;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
}
