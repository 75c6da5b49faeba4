/*
 * Exchanges dish data with a gateway. syncDetail pulls per-dish weight and price rows into
 * dishdetail, and sync pushes the local dishes list out. Both build their request with body, which
 * tags it with a method name and the smallest ognid.
 */
package com.norsavan.impl.canpan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.common.CompareDB;
import com.norsavan.impl.BaseService;
import com.norsavan.service.canpan.DishsService;

@Service
public class DishsServiceImpl extends BaseService implements DishsService {

	private static final Logger logger = LoggerFactory.getLogger(DishsServiceImpl.class);

	// 从网关取各菜品的餐盘详情，整表替换
	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public void syncDetail(String gatewayurl) {
		List<Map<String, Object>> list;
		try {
			Map<String, Object> res = postCloud(gatewayurl, body("getDishDetail"));
			list = (List<Map<String, Object>>) res.get("data");
			// String.valueOf accepts either a numeric or a string 0. On any other code, a missing
			// data list or an exception, the method logs and returns with dishdetail unchanged.
			if (!"0".equals(String.valueOf(res.get("code"))) || list == null) {
				logger.info("拉取菜品详情失败:" + res);
				return;
			}
		} catch (Exception e) {
			logger.error("拉取菜品详情失败:" + gatewayurl, e);
			return;
		}
		// The delete happens only after a usable list has arrived, and both statements share the
		// method's transaction.
		jdbcTemplate.update("DELETE FROM dishdetail");
		jdbcTemplate.batchUpdate("INSERT INTO dishdetail(dishesid, weight, price) VALUES (?,?,?)",
				list.stream().map(d -> new Object[] { d.get("dishesid"), d.get("weight"), d.get("price") }).collect(Collectors.toList()));
	}

	@Override
	public void sync() {
		try {
			// Failures are logged and not rethrown, and the gateway's response is never checked.
			sync(CompareDB.getGatewayUrl() + "eco.do");
		} catch (Exception e) {
			logger.error("菜品同步到餐盘系统失败", e);
		}
	}

	// 门店菜品发送到餐盘系统
	public void sync(String gatewayurl) throws Exception {
		Map<String, Object> body = body("syncDishes");
		body.put("list", jdbcTemplate.queryForList("SELECT dishesid, dishesno, dishesname, unit, price, weighflag FROM dishes ORDER BY dishesid"));
		postCloud(gatewayurl, body);
	}

	private Map<String, Object> body(String method) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("method", method);
		// MIN picks the smallest ognid, so when there are several organizations rows the lowest id
		// is sent.
		body.put("ognid", jdbcTemplate.queryForObject("SELECT MIN(ognid) FROM organizations", Integer.class));
		return body;
	}
}
