package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.User;

import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class UserDao {
	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public Set<String> getAllSuperAdmins(int cloudId) {
		return new HashSet<String>(jdbcTemplate.queryForList(
				"SELECT user_name FROM users WHERE cloud_id = ? AND super_admin = TRUE", String.class, cloudId));
	}

	public User getUserByName(int cloudId, String userName) {
		return DataAccessUtils.singleResult(jdbcTemplate.query(
				"SELECT user_name, display_name, user_type FROM users WHERE cloud_id = ? AND user_name = ?",
				new BeanPropertyRowMapper<>(User.class), cloudId, userName));
	}
}
