/*
 * Fetches one cloud's API gateway URL and key, or null when the cloud has no row; more than one
 * row makes DataAccessUtils.singleResult throw.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.ApiGateWayProperties;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class EventHubDao extends JdbcDaoSupport {
	public ApiGateWayProperties getApiGateWayProperties(int cloudId) {
		return DataAccessUtils.singleResult(getJdbcTemplate().query(
				"SELECT cloud_id, gateway_url, api_key FROM api_gateway_properties WHERE cloud_id = ?",
				new BeanPropertyRowMapper<>(ApiGateWayProperties.class), cloudId));
	}
}
