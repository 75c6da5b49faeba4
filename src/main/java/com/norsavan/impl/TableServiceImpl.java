/*
 * Serves table lookups and table-related gateway calls. Every read filters or joins the `table`
 * relation, optionally pulling in the linked billlist row, and wraps its result with the inherited
 * ok and result helpers. The share methods first read local data and then hand a body to gateway.
 * gateway picks the base address and turns any failure into code 0509.
 */
package com.norsavan.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.common.CompareDB;
import com.norsavan.model.Table;
import com.norsavan.service.TableService;

@Service
public class TableServiceImpl extends BaseService implements TableService {

	/**
	 * The backticks are needed because table is a reserved word in MySQL. The LEFT JOIN keeps
	 * tables with no matching billid, and their bill columns then come back null.
	 */
	private static final String TABLE_BILL = "SELECT t.*, b.billno, b.guests, b.opentime, b.amount, b.payamount"
			+ " FROM `table` t LEFT JOIN billlist b ON b.billid=t.billid";

	public Map<String, Object> getTableByBlid(Integer blid, Integer tablestatus, boolean flag) {
		List<Object> args = new ArrayList<Object>();
		args.add(blid);
		String where = " WHERE t.blid=?";
		// A null or negative tablestatus adds no status filter, so passing -1 lists every table of
		// that blid.
		if (tablestatus != null && tablestatus >= 0) {
			where += " AND t.tablestatus=?";
			args.add(tablestatus);
		}
		// flag only chooses the column set and join; the where clause and the args order are
		// shared by both forms.
		String sql = (flag ? TABLE_BILL : "SELECT t.* FROM `table` t") + where + " ORDER BY t.tableno";
		return ok("list", jdbcTemplate.queryForList(sql, args.toArray()));
	}

	public Map<String, Object> getTableByTableno(String tableno) {
		Table table = queryOne(Table.class, "SELECT * FROM `table` WHERE tableno=?", tableno);
		return table == null ? result("0501", "台位" + tableno + "不存在！") : ok("object", table);
	}

	public List<Table> getBanquetTable() {
		return query(Table.class, "SELECT * FROM `table` WHERE banquetflag=1 ORDER BY tableno");
	}

	public Map<String, Object> getTableStatus() {
		return ok("list", jdbcTemplate.queryForList(TABLE_BILL + " ORDER BY t.tableno"));
	}

	public Map<String, Object> tableUnlock(Map<String, Object> reqMap) {
		// Always answers ok, even when no billtableusing row existed for the tableno.
		jdbcTemplate.update("DELETE FROM billtableusing WHERE tableno=?", reqMap.get("tableno"));
		return ok();
	}

	public Map<String, Object> sharestart(Map<String, Object> reqMap) {
		List<Map<String, Object>> bills = jdbcTemplate.queryForList(
				"SELECT billid, billno, tableno, guests FROM billlist WHERE tableno=? AND billstate=0", reqMap.get("tableno"));
		// Only bills with billstate 0 on the table count. If several match, the first row returned
		// is used, since the query has no ORDER BY.
		if (bills.isEmpty()) {
			return result("0503", "台位" + reqMap.get("tableno") + "未开台！");
		}
		Map<String, Object> body = bills.get(0);
		// The row map itself becomes the request body, with computerip added to it.
		body.put("computerip", reqMap.get("computerip"));
		return gateway(reqMap, "share/start.do", body);
	}

	public Map<String, Object> sharetablestatus(Map<String, Object> reqMap) {
		return gateway(reqMap, "share/status.do", Collections.<String, Object>singletonMap("tableno", reqMap.get("tableno")));
	}

	private Map<String, Object> gateway(Map<String, Object> reqMap, String path, Map<String, Object> body) {
		try {
			Object url = reqMap.get("gatewayurl");
			// The path is joined by plain string concatenation, so the base address must end with
			// a separator. A gatewayurl in the request overrides the configured one.
			return postCloud((url == null ? CompareDB.getGatewayUrl() : url) + path, body);
		} catch (Exception e) {
			return result("0509", "网关连接失败！");
		}
	}
}
