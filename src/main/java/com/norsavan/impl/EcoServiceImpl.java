/*
 * Exchanges takeaway orders with a gateway. The pull methods fetch new orders, partial-refund
 * requests and cancellations and store them locally. The push methods (receiving, refund answers,
 * unmatched dishes) report to the gateway and change local rows only after it answers code 0.
 * Every call goes through gateway, which adds the organization id and picks the URL.
 */
package com.norsavan.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.alibaba.fastjson.JSON;
import com.norsavan.bean.TakeOutFoodReq;
import com.norsavan.common.CompareDB;
import com.norsavan.common.Utils;
import com.norsavan.dao.EcoSettingDao;
import com.norsavan.model.EcoSetting;
import com.norsavan.model.Takeoutfoodbill;
import com.norsavan.model.Takeoutfoodbilldetailed;
import com.norsavan.service.CacheService;
import com.norsavan.service.EcoService;
import com.norsavan.service.TakeoutfoodbillService;

@Service
public class EcoServiceImpl extends BaseService implements EcoService {

	// 网关地址，为空时取授权文件中的网关
	String gatewayUrl;

	@Autowired
	private EcoSettingDao ecoSettingDao;

	@Autowired
	private TakeoutfoodbillService takeoutfoodbillService;

	@Autowired
	private CacheService cacheService;

	@Override
	public EcoSetting getEcoSetting() {
		return ecoSettingDao.get();
	}

	@Override
	public void setEcoSetting(EcoSetting setting) {
		ecoSettingDao.save(setting);
	}

	// 新订单存为待接单(state 0)的外卖单
	@Override
	public void getEcoOrder() throws Exception {
		List<Takeoutfoodbill> bills = new ArrayList<Takeoutfoodbill>();
		for (Map<String, Object> o : fetch("eco/getOrder.do")) {
			// Orders whose orderid is already stored are skipped, so repeated fetches add no
			// duplicates.
			if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM takeoutfoodbill WHERE orderid=?", Integer.class, o.get("orderid")) > 0) {
				continue;
			}
			Takeoutfoodbill b = (Takeoutfoodbill) Utils.mapToObject(o, Takeoutfoodbill.class);
			b.setState(0);
			// A JSON round trip turns the reply's generic item maps into Takeoutfoodbilldetailed
			// objects.
			b.setItems(JSON.parseArray(JSON.toJSONString(b.getItems()), Takeoutfoodbilldetailed.class));
			bills.add(b);
		}
		takeoutfoodbillService.setTakeoutfoodbill(bills);
	}

	@Override
	public void getEcoPartOrder() throws Exception {
		for (Map<String, Object> o : fetch("eco/getPartOrder.do")) {
			// INSERT IGNORE drops a request that clashes on a unique key, so fetching it again
			// adds nothing. New requests start at state 0 and are read one at a time by
			// getOneEcoPartOrder.
			jdbcTemplate.update("INSERT IGNORE INTO ecopartorder(refundid, orderid, amount, reason, state, createtime) VALUES (?,?,?,?,0,NOW())",
					o.get("refundid"), o.get("orderid"), o.get("amount"), o.get("reason"));
		}
	}

	// 取消的订单：外卖单置为已取消(3)，并留一条未读通知
	@Override
	@Transactional
	public void getEcoBackOrder() throws Exception {
		for (Map<String, Object> o : fetch("eco/getBackOrder.do")) {
			// The bill changes only when a new notice row was inserted. A repeated cancellation
			// ignored as a duplicate leaves the bill alone.
			if (jdbcTemplate.update("INSERT IGNORE INTO takeoutfoodnotice(orderid, reason, status, createtime) VALUES (?,?,0,NOW())",
					o.get("orderid"), o.get("reason")) > 0) {
				jdbcTemplate.update("UPDATE takeoutfoodbill SET state=3 WHERE orderid=?", o.get("orderid"));
			}
		}
	}

	// 接单：POS指定的一单，或开启自动接单时所有待接单的；网关确认后置为已接单(1)
	@Override
	public Map<String, Object> receiveEcoOrder(Map<String, Object> reqMap) {
		Object orderid = reqMap.get("orderid");
		List<String> ids;
		if (orderid != null) {
			// The state 0 filter makes a second attempt on the same order fail with 1001.
			ids = jdbcTemplate.queryForList("SELECT orderid FROM takeoutfoodbill WHERE orderid=? AND state=0", String.class, orderid);
			if (ids.isEmpty()) {
				return result("1001", "外卖订单不存在或已接单");
			}
		} else {
			EcoSetting s = getEcoSetting();
			// With no orderid given, nothing is received unless auto-receive is 1. A missing
			// setting counts as off.
			if (s == null || s.getIsautoreceive() != 1) {
				return ok("list", Collections.emptyList());
			}
			ids = jdbcTemplate.queryForList("SELECT orderid FROM takeoutfoodbill WHERE state=0 ORDER BY id", String.class);
		}
		List<String> received = new ArrayList<String>();
		for (String id : ids) {
			// Each order is tried separately, so one gateway failure does not stop the others.
			try {
				if ("0".equals(gateway("eco/receiveOrder.do", body("orderid", id)).get("code"))) {
					// state=0 in the WHERE leaves untouched an order that left state 0 in the
					// meantime.
					jdbcTemplate.update("UPDATE takeoutfoodbill SET state=1 WHERE orderid=? AND state=0", id);
					received.add(id);
				}
			} catch (Exception e) {
				// 网关不通，留待下次接单
			}
		}
		// A batch run returns ok with whatever was received, possibly nothing. A single order
		// reports 1002 if the gateway did not confirm it.
		if (orderid != null && received.isEmpty()) {
			return result("1002", "接单失败");
		}
		return ok("list", received);
	}

	@Override
	public List<Map<String, Object>> getOneEcoPartOrder() {
		return jdbcTemplate.queryForList("SELECT * FROM ecopartorder WHERE state=0 ORDER BY id LIMIT 1");
	}

	// 部分退款：agree为1同意(外卖单实收减去退款)，否则拒绝；网关确认后才改
	@Override
	@Transactional
	public void backEcoPartOrder(TakeOutFoodReq req) throws Exception {
		// queryForMap throws when the request is missing or already handled (state not 0).
		Map<String, Object> p = jdbcTemplate.queryForMap("SELECT * FROM ecopartorder WHERE id=? AND state=0", req.getId());
		// Only an agree of exactly 1 approves; null or any other value rejects.
		boolean agree = Integer.valueOf(1).equals(req.getAgree());
		Map<String, Object> body = body("orderid", p.get("orderid"));
		body.put("refundid", p.get("refundid"));
		body.put("agree", agree ? 1 : 0);
		Map<String, Object> res = gateway("eco/backPartOrder.do", body);
		// A refusal throws, so the request stays at state 0 and can be tried again.
		if (!"0".equals(res.get("code"))) {
			throw new IllegalStateException("网关拒绝:" + res.get("msg"));
		}
		// State 1 means approved and 2 rejected. For example, approving a 12.00 refund on an 80.00
		// order leaves payamount 68.00.
		jdbcTemplate.update("UPDATE ecopartorder SET state=? WHERE id=?", agree ? 1 : 2, req.getId());
		if (agree) {
			jdbcTemplate.update("UPDATE takeoutfoodbill SET payamount=payamount-? WHERE orderid=?", p.get("amount"), p.get("orderid"));
		}
	}

	// 平台菜品对不上门店菜品的报给网关
	@Override
	public void dishesUnDefined() throws Exception {
		// Distinct lines without a dishesid whose dishesno is not in dishes.
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT DISTINCT d.dishesno, d.dishesname FROM takeoutfoodbilldetailed d"
				+ " WHERE d.dishesid IS NULL AND NOT EXISTS (SELECT 1 FROM dishes s WHERE s.dishesno=d.dishesno)");
		if (!list.isEmpty()) {
			// The reply is not checked, and these dishes are reported again on every run until
			// they match.
			gateway("eco/dishesUnDefined.do", body("list", list));
		}
	}

	private static Map<String, Object> body(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private Map<String, Object> gateway(String path, Map<String, Object> body) throws Exception {
		// Adds ognid into the caller's map, so the body is changed in place. A loaded organization
		// is required.
		body.put("ognid", cacheService.getOrganizations().getOgnid());
		return postCloud((gatewayUrl == null ? CompareDB.getGatewayUrl() : gatewayUrl) + path, body);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> fetch(String path) throws Exception {
		Map<String, Object> res = gateway(path, new HashMap<String, Object>());
		// A code other than 0, or a missing list, gives an empty list, so the pull methods treat
		// gateway errors as no new data.
		Object list = "0".equals(res.get("code")) ? res.get("list") : null;
		return list == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list;
	}
}
