/*
 * Lists a cloud's custom template file names from email_template; each row becomes an Email with
 * only templateFile set, and a cloud with no rows gives an empty list.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Email;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class EmailTemplateDao extends JdbcDaoSupport {
	public List<Email> getAllEmailTemplates(int cloudId) {
		return getJdbcTemplate().query("SELECT template_file FROM email_template WHERE cloud_id = ?",
				new BeanPropertyRowMapper<>(Email.class), cloudId);
	}
}
