/*
 * Finds discount schemes in force today: state 1, with today inside the optional begin and end
 * dates. The request overload adds three optional restrictions, on table, guest type and time
 * period, each built by limit.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.bean.DiscountSchemeReq;
import com.norsavan.service.DiscountschemeService;

@Service
public class DiscountschemeServiceImpl extends BaseService implements DiscountschemeService {

	private static final String IN_FORCE = "SELECT s.dsid, s.dsname, s.discountrate FROM discountscheme s WHERE s.state=1"
			+ " AND (s.begindate IS NULL OR s.begindate<=?) AND (s.enddate IS NULL OR s.enddate>=?)";

	@Override
	public Map<String, Object> getDiscountScheme() {
		String today = BillPriceServiceImpl.today();
		return ok("list", jdbcTemplate.queryForList(IN_FORCE + " ORDER BY s.dsid", today, today));
	}

	// 方案设有房台、客人类型、时段的，须与之相符
	@Override
	public Map<String, Object> getDiscountScheme(DiscountSchemeReq req) {
		String today = BillPriceServiceImpl.today();
		// The parameters follow the SQL text: two dates for IN_FORCE, then table number, guest
		// type and the current time for the three limit clauses, in that order.
		return ok("list", jdbcTemplate.queryForList(IN_FORCE + limit("ogndiscountschemetable", "x.tableno=?")
				+ limit("ogndiscountschemeguesttype", "x.guesttype=?") + limit("ogndiscountschemeperiodtime", BillPriceServiceImpl.inSpan("x"))
				+ " ORDER BY s.dsid", today, today, req.getTableno(), req.getGuesttype(), BillPriceServiceImpl.now()));
	}

	/**
	 * A scheme passes when it has no rows in that table, or has a row meeting cond. For example, a
	 * scheme listing tables A1 and A2 matches only those two, while one listing none matches every
	 * table.
	 */
	private static String limit(String table, String cond) {
		return " AND (NOT EXISTS (SELECT 1 FROM " + table + " x WHERE x.dsid=s.dsid) OR EXISTS (SELECT 1 FROM " + table
				+ " x WHERE x.dsid=s.dsid AND " + cond + "))";
	}
}
