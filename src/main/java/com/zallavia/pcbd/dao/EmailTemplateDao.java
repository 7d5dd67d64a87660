package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Email;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class EmailTemplateDao {
	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public List<Email> getAllEmailTemplates(int cloudId) {
		return jdbcTemplate.query("SELECT template_file FROM email_template WHERE cloud_id = ?",
				new BeanPropertyRowMapper<>(Email.class), cloudId);
	}
}
