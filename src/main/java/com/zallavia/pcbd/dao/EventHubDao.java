package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.ApiGateWayProperties;

import javax.sql.DataSource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class EventHubDao {
	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public ApiGateWayProperties getApiGateWayProperties(int cloudId) {
		return DataAccessUtils.singleResult(jdbcTemplate.query(
				"SELECT cloud_id, gateway_url, api_key FROM api_gateway_properties WHERE cloud_id = ?",
				new BeanPropertyRowMapper<>(ApiGateWayProperties.class), cloudId));
	}
}
