/*
 * Moves kitchen dish lines between cooking states through DishStatusService. Start marks the
 * listed bill-detail ids with status 1, end marks them with status 2, and clean deletes every
 * status-1 row so those dishes count as waiting again.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.model.DishStatus;
import com.norsavan.service.BilldetailedkdsService;
import com.norsavan.service.DishStatusService;

@Service
public class BilldetailedkdsServiceImpl extends BaseService implements BilldetailedkdsService {

	@Autowired
	private DishStatusService dishStatusService;

	@Override
	public Map<String, Object> startCookDishes(Map<String, Object> reqMap) {
		return mark(reqMap, 1);
	}

	@Override
	public Map<String, Object> endCookDishes(Map<String, Object> reqMap) {
		return mark(reqMap, 2);
	}

	// 制作中的菜品回到待制作
	@Override
	public Map<String, Object> cleanCookDishes(Map<String, Object> reqMap) {
		// Not limited to a bill or table: every dish in status 1 is reset at once.
		jdbcTemplate.update("DELETE FROM dish_status WHERE status=1");
		return ok();
	}

	private Map<String, Object> mark(Map<String, Object> reqMap, int status) {
		DishStatus dishStatus = new DishStatus();
		dishStatus.setStatus(status);
		// billDetailedList must hold Integer ids, or the cast throws ClassCastException; one
		// DishStatus object is reused, and only its id changes before each call.
		for (Object id : (List<?>) reqMap.get("billDetailedList")) {
			dishStatus.setBilldetailedid((Integer) id);
			dishStatusService.updateDishStatus(dishStatus);
		}
		return ok();
	}
}
