/*
 * Looks up users of one cloud through JdbcTemplate.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.User;

import java.util.HashSet;
import java.util.Set;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class UserDao extends JdbcDaoSupport {
	public Set<String> getAllSuperAdmins(int cloudId) {
		// The HashSet drops duplicate names and loses query order; a cloud with no super admins
		// gives an empty set.
		return new HashSet<String>(getJdbcTemplate().queryForList(
				"SELECT user_name FROM users WHERE cloud_id = ? AND super_admin = TRUE", String.class, cloudId));
	}

	public User getUserByName(int cloudId, String userName) {
		// Null when the cloud has no user of that name; a duplicate name in one cloud makes
		// singleResult throw.
		return DataAccessUtils.singleResult(getJdbcTemplate().query(
				"SELECT user_name, display_name, user_type FROM users WHERE cloud_id = ? AND user_name = ?",
				new BeanPropertyRowMapper<>(User.class), cloudId, userName));
	}
}
