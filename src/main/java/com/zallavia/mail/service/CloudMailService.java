/*
 * Declares a contract for sending mail and for lookups keyed by cloud, with no implementation
 * given here; callers depend only on these signatures.
 */
package com.zallavia.mail.service;

import com.zallavia.email.model.CustomMail;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailTemplate;
import com.zallavia.pcbd.domain.ApiGateWayProperties;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;

import java.util.List;

public interface CloudMailService {

	void sendMail(EmailProps emailProps);

	List<EmailTemplate> getMailProperties(int cloudId);

	void sendCustomMail(CustomMail customMail);

	void resetMailTemplate();

	ApiGateWayProperties getApiGateWayProperties(int cloudId);

	/**
	 * Unlike the other cloud lookups, which take an int id, this one is keyed by name.
	 */
	Cloud getCloudDetails(String cloudName);

	CloudProperties getCloudProperties(int cloudId);

}
