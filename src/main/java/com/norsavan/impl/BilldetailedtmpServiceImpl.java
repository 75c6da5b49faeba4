/*
 * Returns the newest billdetailedtmp row for a dish number, picked by the highest id. The row is
 * wrapped under "object", which is null when no row exists.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.BilldetailedtmpService;

@Service
public class BilldetailedtmpServiceImpl extends BaseService implements BilldetailedtmpService {

	@Override
	public Map<String, Object> getByDishesno(String dishesno) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList(
				"SELECT dishesno, price, createtime FROM billdetailedtmp WHERE dishesno=? ORDER BY id DESC LIMIT 1", dishesno);
		return ok("object", list.isEmpty() ? null : list.get(0));
	}
}
