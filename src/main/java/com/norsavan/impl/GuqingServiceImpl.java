/*
 * Manages sold-out ("guqing") limits for dishes and practices in branch_guqing. setSellOfnew
 * rewrites the current limits, appends every change to branch_guqinglog, then pushes the same list
 * to a gateway. The same table feeds the sold-off lists, the cleanup of dishes no longer on any
 * menu, and a printed sold-off sheet. Local writes are kept even when the gateway push fails; the
 * caller only gets a different result code.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.SellOffReq;
import com.norsavan.model.Guqing;
import com.norsavan.service.GuqingService;

@Service
public class GuqingServiceImpl extends BaseService implements GuqingService {

	@Override
	@Transactional
	public Map<String, Object> setSellOfnew(SellOffReq req, String gatewayurl) {
		// A missing type counts as 0, so dishes are the default; type also chooses which id column
		// every later statement uses.
		int type = req.getType() == null ? 0 : req.getType();
		String idcol = type == 0 ? "dishesid" : "practiceid";
		// One timestamp is shared by every row of the batch, so all current rows and log rows from
		// a single request carry the same guqingtime.
		Date now = new Date();
		for (Object o : req.getList()) {
			Map<?, ?> item = (Map<?, ?>) o;
			Object id = item.get("id");
			// Only an Integer 0 means "back on sale"; any other value, including a missing state,
			// is treated as 1 (sold off).
			int state = Integer.valueOf(0).equals(item.get("state")) ? 0 : 1;
			// For state 1 a missing count becomes zero; for state 0 the count is null, and the log
			// row records that.
			BigDecimal count = state == 0 ? null
					: item.get("count") == null ? BigDecimal.ZERO : new BigDecimal(item.get("count").toString());
			// Deleting first keeps at most one current row per type and id, whatever the new state
			// is.
			jdbcTemplate.update("DELETE FROM branch_guqing WHERE type=? AND " + idcol + "=?", type, id);
			if (state == 1) {
				jdbcTemplate.update("INSERT INTO branch_guqing(type, " + idcol + ", count, epno, guqingtime) VALUES (?,?,?,?,?)",
						type, id, count, req.getEpno(), now);
			}
			// The log is written for every item, both on and off sale, so it records the full
			// history of changes.
			jdbcTemplate.update("INSERT INTO branch_guqinglog(type, " + idcol + ", count, state, epno, guqingtime) VALUES (?,?,?,?,?,?)",
					type, id, count, state, req.getEpno(), now);
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("method", "setSellOff");
		// The organization id sent is the smallest ognid in organizations.
		body.put("ognid", jdbcTemplate.queryForObject("SELECT MIN(ognid) FROM organizations", Integer.class));
		body.put("type", type);
		body.put("list", req.getList());
		// The gateway call sits outside the local writes on purpose: an exception here is
		// swallowed, so the transaction still commits the rows already written.
		try {
			Map<String, Object> res = postCloud(gatewayurl, body);
			// Success needs a response whose code reads as "0" as a string, so both 0 and "0"
			// pass; any other code falls through to 0901.
			if (res != null && "0".equals(String.valueOf(res.get("code")))) {
				return ok();
			}
		} catch (Exception e) {
			// 网关无应答：沽清已保存，由上传补发
		}
		return result("0901", "沽清已保存，同步外卖平台失败");
	}

	@Override
	public List<Guqing> getAll() {
		return query(Guqing.class, "SELECT * FROM branch_guqing ORDER BY guqingid");
	}

	@Override
	public void deleteForOldDishes() {
		// Removes dish limits whose dish no longer appears in any menu; practice rows (type 1) are
		// left alone.
		jdbcTemplate.update("DELETE FROM branch_guqing WHERE type=0 AND dishesid NOT IN (SELECT dishesid FROM menudishes)");
	}

	@Override
	public Map<String, Object> getSellOffDishes(Integer rcid, int ptid, Integer guqingtype) {
		// With LEFT JOIN every matching dish or practice is listed, with a null count for those
		// that have no limit.
		return ok("list", sellOffList(rcid, ptid, guqingtype, "LEFT JOIN"));
	}

	@Override
	public Map<String, Object> getSellOffDishesnew(Integer rcid, int ptid, Integer type) {
		// With an inner JOIN only dishes or practices that currently have a branch_guqing row are
		// listed.
		return ok("list", sellOffList(rcid, ptid, type, "JOIN"));
	}

	// type 0: 报表类别在该餐段菜单上的菜品，1: 做法；count为空即在售
	private List<Map<String, Object>> sellOffList(Integer rcid, int ptid, Integer type, String join) {
		if (type != null && type == 1) {
			// Practices are not filtered by report category or time period; rcid and ptid are
			// ignored for type 1.
			return jdbcTemplate.queryForList("SELECT p.practiceid, p.practiceno, p.practicename, g.count FROM practice p " + join
					+ " branch_guqing g ON g.type=1 AND g.practiceid=p.practiceid ORDER BY p.practiceno");
		}
		// A dish must belong to report category rcid and appear on some menu whose scope has no
		// period or period ptid.
		return jdbcTemplate.queryForList("SELECT d.dishesid, d.dishesno, d.dishesname, d.unit, g.count FROM dishes d " + join
				+ " branch_guqing g ON g.type=0 AND g.dishesid=d.dishesid WHERE d.rcid=? AND d.dishesid IN (SELECT md.dishesid"
				+ " FROM menudishes md JOIN menuscope s ON s.menuid=md.menuid WHERE s.ptid IS NULL OR s.ptid=?) ORDER BY d.dishesno",
				rcid, ptid);
	}

	@Override
	public Map<String, Object> getMenudishesDname(Integer dishesid) {
		return ok("list", jdbcTemplate.queryForList("SELECT md.menuid, m.menuname, md.dname FROM menudishes md"
				+ " LEFT JOIN menu m ON m.menuid=md.menuid WHERE md.dishesid=? ORDER BY md.menuid", dishesid));
	}

	@Override
	public Map<String, Object> sellOffPrint(int rcid, String epno, String computerip) {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("epno", epno);
		// An unknown rcid prints with an empty category name instead of failing.
		List<String> rcname = jdbcTemplate.queryForList("SELECT rcname FROM reportcategory WHERE rcid=?", String.class, rcid);
		content.put("rcname", rcname.isEmpty() ? "" : rcname.get(0));
		// Only dish limits (type 0) in this report category are printed, sorted by dish number.
		content.put("list", jdbcTemplate.queryForList("SELECT d.dishesno, d.dishesname, d.unit, g.count FROM branch_guqing g"
				+ " JOIN dishes d ON d.dishesid=g.dishesid WHERE g.type=0 AND d.rcid=? ORDER BY d.dishesno", rcid));
		try {
			return print(computerip, "sellOff", content);
		} catch (JsonProcessingException e) {
			// A JSON failure while building the print job is reported as code 0905 and not thrown.
			return result("0905", "打印失败");
		}
	}
}
