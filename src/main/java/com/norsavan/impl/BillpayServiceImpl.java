/*
 * Totals the payments of one operator shift, selected by epno, billshiftid and buluflag. Under
 * "list" it gives one summed row per payment method, ordered by pmid, and under "amount" the grand
 * total, which COALESCE makes 0 when nothing matches.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.BillpayService;

@Service
public class BillpayServiceImpl extends BaseService implements BillpayService {

	@Override
	public Map<String, Object> getAmount(String epno, int billshiftid, int buluflag) {
		Map<String, Object> map = ok("list", jdbcTemplate.queryForList("SELECT pmid, pmname, SUM(amount) amount FROM billpay"
				+ " WHERE epno=? AND billshiftid=? AND buluflag=? GROUP BY pmid, pmname ORDER BY pmid", epno, billshiftid, buluflag));
		// A separate query gives the total, so it does not depend on summing the grouped list in
		// Java.
		map.put("amount", jdbcTemplate.queryForObject("SELECT COALESCE(SUM(amount),0) FROM billpay WHERE epno=? AND billshiftid=? AND buluflag=?",
				BigDecimal.class, epno, billshiftid, buluflag));
		return map;
	}
}
