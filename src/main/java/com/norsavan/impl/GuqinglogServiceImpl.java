/*
 * Gives the time of the latest sold-out log entry as "yyyy-MM-dd HH:mm:ss" text, and an empty
 * string when the log has no rows.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.GuqinglogService;

@Service
public class GuqinglogServiceImpl extends BaseService implements GuqinglogService {

	@Override
	public String getMaxTime() {
		return jdbcTemplate.queryForObject(
				"SELECT COALESCE(DATE_FORMAT(MAX(guqingtime), '%Y-%m-%d %H:%i:%s'), '') FROM branch_guqinglog", String.class);
	}
}
