/*
 * Lists marketing programs that apply to a table right now, by date range, daily time span and
 * business area.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.bean.DiscountSchemeReq;
import com.norsavan.service.MarketingprogramService;

@Service
public class MarketingprogramServiceImpl extends BaseService implements MarketingprogramService {

	// 在有效日期、每日时段内，且未限营业区或限于该房台的营业区
	@Override
	public Map<String, Object> getMarketingProgramList(DiscountSchemeReq req) {
		// The same today value is bound to both date bounds, so begindate and enddate are
		// inclusive; a null bound means no limit on that side.
		String today = BillPriceServiceImpl.today();
		// When tableno matches no table the subquery is empty, so only programs with a null blid
		// qualify.
		return ok("list", jdbcTemplate.queryForList("SELECT m.mpid, m.mpname FROM marketingprogram m"
				+ " WHERE (m.begindate IS NULL OR m.begindate<=?) AND (m.enddate IS NULL OR m.enddate>=?)"
				+ " AND (m.starttime IS NULL OR " + BillPriceServiceImpl.inSpan("m") + ")"
				+ " AND (m.blid IS NULL OR m.blid IN (SELECT blid FROM `table` WHERE tableno=?)) ORDER BY m.mpid",
				today, today, BillPriceServiceImpl.now(), req.getTableno()));
	}
}
