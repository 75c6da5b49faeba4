/*
 * Moves WeChat orders from the head office into the local weixorder and weixorderitem tables and
 * turns accepted orders into bill lines. weixOrder pulls and stores new orders, and
 * getWeixOrderByTableno lists pending ones with their items. weixorderOk posts a pending order
 * onto the table's open bill, opening the table first if needed, then marks the order state 1. The
 * private order and items helpers supply the lookups shared by these methods.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.OpenTableReq;
import com.norsavan.bean.weixin.WeixOrderToPos;
import com.norsavan.common.CompareDB;
import com.norsavan.common.Utils;
import com.norsavan.service.BilldetailedlistService;
import com.norsavan.service.BilllistService;
import com.norsavan.service.CacheService;
import com.norsavan.service.WeixOrderService;

@Service
public class WeixOrderServiceImpl extends BaseService implements WeixOrderService {

	@Autowired
	private BilllistService billlistService;

	@Autowired
	private BilldetailedlistService billdetailedlistService;

	@Autowired
	private CacheService cacheService;

	// 从总部取顾客的微信订单存到门店，url为空时取授权文件中的总部地址
	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public Map<String, Object> weixOrder(String url) {
		Map<String, Object> res;
		try {
			Map<String, Object> body = new HashMap<String, Object>();
			// The request is scoped to the cached organization's ognid.
			body.put("ognid", cacheService.getOrganizations().getOgnid());
			res = postCloud((Utils.isNullOrEmpty(url) ? CompareDB.getWebUrl() : url) + "wx/getOrder.do", body);
		} catch (Exception e) {
			return result("1002", "获取微信订单失败");
		}
		// A code other than "0", or a missing list, aborts before any row is written.
		if (!"0".equals(res.get("code")) || res.get("list") == null) {
			return result("1002", "获取微信订单失败");
		}
		for (Map<String, Object> o : (List<Map<String, Object>>) res.get("list")) {
			// INSERT IGNORE affects no row when the order already exists, so a re-fetched order is
			// skipped and its items are not inserted twice.
			if (jdbcTemplate.update("INSERT IGNORE INTO weixorder(orderid, tableno, amount, payamount, remark, state, createtime)"
					+ " VALUES (?,?,?,?,?,0,NOW())", o.get("orderid"), o.get("tableno"), o.get("amount"), o.get("payamount"),
					o.get("remark")) == 0) {
				continue;
			}
			Integer id = jdbcTemplate.queryForObject("SELECT id FROM weixorder WHERE orderid=?", Integer.class, o.get("orderid"));
			// Serialising and reparsing with fastjson converts the raw item maps into
			// WeixOrderToPos objects.
			for (WeixOrderToPos i : JSON.parseArray(JSON.toJSONString(o.get("items")), WeixOrderToPos.class)) {
				jdbcTemplate.update("INSERT INTO weixorderitem(weixorderid, dishesid, dishesname, price, count) VALUES (?,?,?,?,?)",
						id, i.getDishesid(), i.getDishesname(), i.getPrice(), i.getCount());
			}
		}
		return ok();
	}

	@Override
	public Map<String, Object> getWeixOrderByTableno(String tableno) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT * FROM weixorder WHERE tableno=? AND state=0 ORDER BY id", tableno);
		for (Map<String, Object> o : list) {
			o.put("items", items((Integer) o.get("id")));
		}
		return ok("list", list);
	}

	// 接单上账：台位空闲时先开台；editflag为1时用POS改过的菜品
	@Override
	@Transactional
	public Map<String, Object> weixorderOk(int id, String tableno, List<WeixOrderToPos> items, int editflag) {
		// Only an order with state 0 on the given table qualifies, which also stops the same order
		// from being posted twice.
		if (order(id, tableno) == null) {
			return result("1001", "微信订单不存在或已处理");
		}
		// Any editflag other than 1 discards the passed items and uses the stored ones instead.
		if (editflag != 1) {
			items = items(id);
		}
		Map<String, Object> bill = billdetailedlistService.openBill(tableno);
		// When there is no open bill, the table is opened with one guest and the bill is read
		// again. A failed open returns its result unchanged.
		if (bill == null) {
			OpenTableReq req = new OpenTableReq();
			req.setTableno(tableno);
			req.setGuests(1);
			req.setRemark("微信点餐");
			Map<String, Object> res = billlistService.openTable(req);
			if (!"0".equals(res.get("code"))) {
				return res;
			}
			bill = billdetailedlistService.openBill(tableno);
		}
		Object billid = bill.get("billid");
		BigDecimal total = BigDecimal.ZERO;
		for (WeixOrderToPos i : items) {
			// total sums price times count; for example, 2 at 18 plus 1 at 6 gives 42. This value
			// replaces the order's amount further down.
			total = total.add(i.getPrice().multiply(i.getCount()));
			// billid, tableno and discountrate come from the bill row, and dishesno and rcid come
			// from the dish. A passed name takes precedence over the dish's own name.
			jdbcTemplate.update("INSERT INTO billdetailedlist(billid, tableno, dishesid, dishesno, dishesname, rcid, price, count, discountrate,"
					+ " ordertime, remark) SELECT b.billid, b.tableno, ?, d.dishesno, COALESCE(?, d.dishesname), d.rcid, ?, ?, b.discountrate,"
					+ " NOW(), '微信点餐' FROM billlist b LEFT JOIN dishes d ON d.dishesid=? WHERE b.billid=?",
					i.getDishesid(), i.getDishesname(), i.getPrice(), i.getCount(), i.getDishesid(), billid);
		}
		// recount runs only after all lines are inserted, so the bill totals include them.
		billdetailedlistService.recount(billid);
		jdbcTemplate.update("UPDATE weixorder SET state=1, billid=?, amount=? WHERE id=?", billid, total, id);
		return ok("object", billid);
	}

	@Override
	@Transactional
	public Map<String, Object> deleteWeixOrder(int id, String tableno) {
		// Only pending orders on the given table can be deleted. Item rows are removed only after
		// the header delete has succeeded.
		if (jdbcTemplate.update("DELETE FROM weixorder WHERE id=? AND tableno=? AND state=0", id, tableno) == 0) {
			return result("1001", "微信订单不存在或已处理");
		}
		jdbcTemplate.update("DELETE FROM weixorderitem WHERE weixorderid=?", id);
		return ok();
	}

	@Override
	public Map<String, Object> printWeixorder(int id, String computerIp) {
		// A null tableno lifts both the table and the state condition, so processed orders can be
		// printed too.
		Map<String, Object> order = order(id, null);
		if (order == null) {
			return result("1001", "微信订单不存在");
		}
		order.put("items", items(id));
		try {
			return print(computerIp, "weixorder", order);
		} catch (JsonProcessingException e) {
			// The checked exception from print is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	// tableno为null时不限台位
	private Map<String, Object> order(int id, String tableno) {
		// Each tableno placeholder is bound on its own, which is why the argument is passed twice.
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT * FROM weixorder WHERE id=? AND (? IS NULL OR tableno=? AND state=0)",
				id, tableno, tableno);
		return list.isEmpty() ? null : list.get(0);
	}

	private List<WeixOrderToPos> items(int id) {
		return query(WeixOrderToPos.class, "SELECT dishesid, dishesname, price, count FROM weixorderitem WHERE weixorderid=? ORDER BY id", id);
	}
}
