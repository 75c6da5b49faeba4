/*
 * Totals the ordered dishes on bills with billstate 0, then hands the list to the inherited print
 * method under the name dishesSummary, together with the request's computerIp.
 */
package com.norsavan.impl;

import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.PrintService;

@Service
public class PrintServiceImpl extends BaseService implements PrintService {

	@Override
	public Map<String, Object> printDishesSummary(Map<String, Object> reqMap) throws Exception {
		// Lines whose backcount has reached their count are dropped, and each dish sums count
		// minus backcount. For example, lines of 3 with 1 back and 2 with 0 back give 4.
		return print((String) reqMap.get("computerIp"), "dishesSummary", Collections.singletonMap("list",
				jdbcTemplate.queryForList("SELECT d.dishesid, d.dishesname, SUM(d.count-d.backcount) count"
						+ " FROM billdetailedlist d JOIN billlist b ON b.billid=d.billid WHERE b.billstate=0 AND d.count>d.backcount"
						+ " GROUP BY d.dishesid, d.dishesname ORDER BY d.dishesid")));
	}
}
