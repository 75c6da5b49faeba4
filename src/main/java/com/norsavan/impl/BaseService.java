/*
 * Base class for services that supplies an injected JdbcTemplate, code/msg response maps,
 * row-to-bean queries, print-task inserts and JSON posts. ok builds on result with code "0", and
 * ok(key, value) adds one payload entry to that same map.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norsavan.common.HttpClientUtils;

// 各Service实现共用：JdbcTemplate、应答Map、打印任务、总部接口调用
public abstract class BaseService {

	/**
	 * One Jackson mapper shared by every print call; ObjectMapper can be shared across threads
	 * once it is configured.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	protected static Map<String, Object> result(String code, String msg) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("msg", msg);
		return map;
	}

	protected static Map<String, Object> ok() {
		return result("0", "操作成功！");
	}

	// 成功应答，key为list或object
	protected static Map<String, Object> ok(String key, Object value) {
		Map<String, Object> map = ok();
		map.put(key, value);
		return map;
	}

	protected <T> List<T> query(Class<T> type, String sql, Object... args) {
		return jdbcTemplate.query(sql, new BeanPropertyRowMapper<T>(type), args);
	}

	// 第一行，无结果时为null
	protected <T> T queryOne(Class<T> type, String sql, Object... args) {
		List<T> list = query(type, sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	// 写入一条打印任务(printtask)，由门店打印程序打印
	protected Map<String, Object> print(String computerip, String type, Object content) throws JsonProcessingException {
		// Stores the content as Jackson JSON with state 0 and the current time. Inside a
		// @Transactional caller such as billPre, a rollback removes the task as well.
		jdbcTemplate.update("INSERT INTO printtask(computerip, type, content, state, createtime) VALUES (?,?,?,0,?)",
				computerip, type, MAPPER.writeValueAsString(content), new Date());
		return ok();
	}

	// POST JSON到总部/网关，应答解析为Map
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> postCloud(String url, Object body) throws Exception {
		// Request and reply both go through fastjson, unlike print, which uses Jackson. A reply
		// that cannot be parsed throws.
		return JSON.parseObject(HttpClientUtils.httpPost(url, JSON.toJSONString(body)), Map.class);
	}
}
