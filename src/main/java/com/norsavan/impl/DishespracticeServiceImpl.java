/*
 * Lists the practices linked to a dish number, ordered by practiceno. It appends joins to
 * PracticeServiceImpl.SQL, whose practice alias must be p for these joins to resolve.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.model.Practice;
import com.norsavan.service.DishespracticeService;

@Service
public class DishespracticeServiceImpl extends BaseService implements DishespracticeService {

	@Override
	public Map<String, Object> getPracticeByDishesno(String dishesno) {
		return ok("list", query(Practice.class, PracticeServiceImpl.SQL + " JOIN dishespractice dp ON dp.practiceid=p.practiceid"
				+ " JOIN dishes d ON d.dishesid=dp.dishesid WHERE d.dishesno=? ORDER BY p.practiceno", dishesno));
	}
}
