/*
 * Reads and sets a per-line status in dish_status for the dishes on a table's open bills.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.model.DishStatus;
import com.norsavan.service.DishStatusService;

@Service
public class DishStatusServiceImpl extends BaseService implements DishStatusService {

	// 桌台(含子分单)各菜品状态：0待制作 1制作中 2已完成，其它由前台设定
	@Override
	public Map<String, Object> listDishStatus(String tableNo) {
		// Covers lines of the table's open bill and of open bills whose parent is an open bill on
		// that table. Lines without a dish_status row report 0.
		return ok("list", jdbcTemplate.queryForList("SELECT d.billdetailedid, d.billid, b.billno, d.tableno, d.dishesid, d.dishesname,"
				+ " d.count, d.backcount, d.holdflag, COALESCE(s.status,0) status FROM billdetailedlist d JOIN billlist b ON b.billid=d.billid"
				+ " LEFT JOIN dish_status s ON s.billdetailedid=d.billdetailedid WHERE b.billstate=0 AND (b.tableno=?"
				+ " OR b.parentbillid IN (SELECT billid FROM billlist WHERE tableno=? AND billstate=0)) ORDER BY d.billdetailedid",
				tableNo, tableNo));
	}

	@Override
	public Map<String, Object> updateDishStatus(DishStatus dishStatus) {
		// The SELECT from billdetailedlist inserts nothing for an unknown line, giving n 0 and the
		// 0805 reply. An existing status row is updated through ON DUPLICATE KEY.
		int n = jdbcTemplate.update("INSERT INTO dish_status(billdetailedid, status, updatetime) SELECT billdetailedid, ?, NOW()"
				+ " FROM billdetailedlist WHERE billdetailedid=? ON DUPLICATE KEY UPDATE status=VALUES(status), updatetime=VALUES(updatetime)",
				dishStatus.getStatus(), dishStatus.getBilldetailedid());
		return n == 0 ? result("0805", "菜品明细不存在") : ok();
	}
}
