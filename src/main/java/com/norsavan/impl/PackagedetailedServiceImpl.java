/*
 * Builds the detail list of one pdid by choosing a menu and joining packagedetailed to dishes and,
 * optionally, to menudishes.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.service.BillPriceService;
import com.norsavan.service.MenuService;
import com.norsavan.service.PackagedetailedService;

@Service
public class PackagedetailedServiceImpl extends BaseService implements PackagedetailedService {

	@Autowired
	private MenuService menuService;
	@Autowired
	private BillPriceService billPriceService;

	// 套餐明细，价格取该房台菜谱价(未上菜谱取标准价)
	@Override
	public Map<String, Object> getPackageDetail(int pdid, String tableno, Integer menuid) {
		// With no menuid from the caller, the menu is resolved from the tableno and the ptid that
		// BillPriceService reports for now. Passing a menuid skips both lookups.
		if (menuid == null) {
			menuid = menuService.getMenuid(tableno, billPriceService.getPtidNow());
		}
		// The LEFT JOIN keeps dishes that have no menu entry, and IFNULL then falls back to the
		// dishes name and price. A null menuid matches no menudishes row, so every line uses
		// dishes values.
		return ok("list", jdbcTemplate.queryForList("SELECT pd.dishesid, d.dishesno, IFNULL(m.dname,d.dishesname) dishesname, d.unit, pd.count,"
				+ " IFNULL(m.price,d.price) price FROM packagedetailed pd JOIN dishes d ON d.dishesid=pd.dishesid"
				+ " LEFT JOIN menudishes m ON m.menuid=? AND m.dishesid=pd.dishesid WHERE pd.pdid=? ORDER BY d.dishesno", menuid, pdid));
	}
}
