/*
 * Serves dish rows for POS reports and hands every sell-off query and print to GuqingService.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.service.DishesService;
import com.norsavan.service.GuqingService;

@Service
public class DishesServiceImpl extends BaseService implements DishesService {

	/**
	 * The LEFT JOIN keeps dishes without a report category, with rcname null.
	 */
	static final String REPORT = "SELECT d.dishesid, d.dishesno, d.dishesname, d.unit, d.rcid, r.rcname FROM dishes d"
			+ " LEFT JOIN reportcategory r ON r.rcid=d.rcid";

	@Autowired
	private GuqingService guqingService;

	@Override
	public Map<String, Object> getDishesForPosReport() {
		// Sorted by category id, then by dish number within each category.
		return ok("list", jdbcTemplate.queryForList(REPORT + " ORDER BY d.rcid, d.dishesno"));
	}

	@Override
	public Map<String, Object> getSellOffDishes(Integer rcid, int ptid, Integer guqingtype) {
		return guqingService.getSellOffDishes(rcid, ptid, guqingtype);
	}

	@Override
	public Map<String, Object> getSellOffDishesnew(Integer rcid, int ptid, Integer type, int flag) {
		return guqingService.getSellOffDishesnew(rcid, ptid, type);
	}

	@Override
	public Map<String, Object> getMenudishesDname(Integer dishesid) {
		return guqingService.getMenudishesDname(dishesid);
	}

	@Override
	public Map<String, Object> sellOffPrint(int rcid, String epno, String computerip) {
		return guqingService.sellOffPrint(rcid, epno, computerip);
	}
}
