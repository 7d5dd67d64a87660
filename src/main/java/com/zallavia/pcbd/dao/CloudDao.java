/*
 * Reads one cloud's mail settings through Spring's JdbcTemplate: the cloud row by name, or all
 * clouds, plus the cloud's SMTP credentials and mail properties. Every query maps columns to bean
 * properties by name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.SmtpCredentials;

import java.util.List;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * A DataSource must be set before any query, as SendMailExample does, because getJdbcTemplate
 * comes from JdbcDaoSupport.
 */
public class CloudDao extends JdbcDaoSupport {
	public List<Cloud> getAllClouds() {
		// BeanPropertyRowMapper matches snake_case columns to camelCase properties, so cloud_id
		// fills cloudId.
		return getJdbcTemplate().query("SELECT cloud_id, cloud_name FROM cloud ORDER BY cloud_id",
				new BeanPropertyRowMapper<>(Cloud.class));
	}

	public SmtpCredentials getSmtpCredentials(int cloudId) {
		// singleResult gives null for no row and throws IncorrectResultSizeDataAccessException for
		// more than one, so a cloud without SMTP settings yields null rather than an error.
		return DataAccessUtils.singleResult(getJdbcTemplate().query(
				"SELECT enable_email, host, port, user_name, password, from_email FROM smtp_credentials WHERE cloud_id = ?",
				new BeanPropertyRowMapper<>(SmtpCredentials.class), cloudId));
	}

	public CloudProperties getCloudProperties(int cloudId) {
		return DataAccessUtils.singleResult(getJdbcTemplate().query(
				"SELECT mail_delay_in_secs, client_mail_name, client_support_mail_name, mail_template_path FROM cloud_properties WHERE cloud_id = ?",
				new BeanPropertyRowMapper<>(CloudProperties.class), cloudId));
	}

	public Cloud getCloudDetails(String cloudName) {
		return DataAccessUtils.singleResult(getJdbcTemplate().query(
				"SELECT cloud_id, cloud_name FROM cloud WHERE cloud_name = ?",
				new BeanPropertyRowMapper<>(Cloud.class), cloudName));
	}
}
