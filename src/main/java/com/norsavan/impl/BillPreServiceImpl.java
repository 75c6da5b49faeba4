/*
 * Produces a pre-bill. workOut locks an open bill, has BilldetailedlistService recount it, then
 * reads the bill and its detail lines. billPre sets prebillflag to 1 and queues a billPre print
 * task, all in one transaction.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.BillPreReq;
import com.norsavan.service.BillPreService;
import com.norsavan.service.BilldetailedlistService;

@Service
public class BillPreServiceImpl extends BaseService implements BillPreService {

	@Resource
	private BilldetailedlistService billdetailedlistService;

	@Override
	@Transactional
	public Map<String, Object> billPre(BillPreReq req) throws Exception {
		Map<String, Object> bill = workOut(req.getBillid(), req.getTableno());
		if (bill == null) {
			return result("0701", "账单不存在或已结账！");
		}
		jdbcTemplate.update("UPDATE billlist SET prebillflag=1 WHERE billid=?", bill.get("billid"));
		// The map was read before the update, so the flag is set on it by hand for the printout
		// and the response.
		bill.put("prebillflag", 1);
		print(req.getComputerip(), "billPre", bill);
		return ok("object", bill);
	}

	// 未结账单(按账单号，否则按桌台)加锁并重算金额，带明细lines；无此账单时为null
	@Override
	public Map<String, Object> workOut(Integer billid, String tableno) {
		// FOR UPDATE keeps the row locked until the surrounding transaction ends. When searching
		// by table, the lowest open billid wins.
		List<Map<String, Object>> bills = billid != null
				? jdbcTemplate.queryForList("SELECT billid FROM billlist WHERE billid=? AND billstate=0 FOR UPDATE", billid)
				: jdbcTemplate.queryForList("SELECT billid FROM billlist WHERE tableno=? AND billstate=0 ORDER BY billid FOR UPDATE", tableno);
		if (bills.isEmpty()) {
			return null;
		}
		Object id = bills.get(0).get("billid");
		billdetailedlistService.recount(id);
		Map<String, Object> bill = jdbcTemplate.queryForMap("SELECT * FROM billlist WHERE billid=?", id);
		bill.put("lines", jdbcTemplate.queryForList("SELECT * FROM billdetailedlist WHERE billid=? ORDER BY billdetailedid", id));
		return bill;
	}
}
