/*
 * Shared base for the integration tests. call turns a method name and a map built by biz into the
 * gateway's request map, with the map serialized to JSON by fastjson, and returns the gateway's
 * answer unchanged. clean wipes whole tables before a test. cloud keeps one CloudStub in a static
 * field, so every test class in the JVM shares it.
 */
package com.norsavan;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import com.alibaba.fastjson.JSON;
import com.norsavan.api.GatewayApi;

import cloud.CloudStub;

// Real Spring context on norsavan_test; posts a method and its bizContent to GatewayApi.gotoService.
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring/applicationContext.xml")
public abstract class BaseTest {

	private static CloudStub cloud;

	@Autowired
	protected GatewayApi gatewayApi;

	@Autowired
	protected JdbcTemplate jdbc;

	protected Map<String, Object> call(String method, Map<String, Object> biz) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", method);
		map.put("bizContent", JSON.toJSONString(biz));
		return gatewayApi.gotoService(map);
	}

	// key, value, key, value ...
	protected static Map<String, Object> biz(Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		// An odd number of arguments throws ArrayIndexOutOfBoundsException at the last key, and a
		// repeated key keeps its later value.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i].toString(), kv[i + 1]);
		}
		return map;
	}

	protected void clean(String... tables) {
		for (String table : tables) {
			// Backticks let reserved words such as table be used as table names.
			jdbc.update("DELETE FROM `" + table + "`");
		}
	}

	// The head-office cloud stand-in, started once on a free port and shared by the tests.
	protected static synchronized CloudStub cloud() {
		if (cloud == null) {
			File dir = new File("target/cloud");
			dir.mkdirs();
			cloud = new CloudStub(0, dir);
			cloud.start();
		}
		return cloud;
	}
}
