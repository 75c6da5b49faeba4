/*
 * Lists take-out notices with status 0 in id order, and marks a single notice by setting its
 * status to 1.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.TakeOutFoodNoticeService;

@Service
public class TakeOutFoodNoticeServiceImpl extends BaseService implements TakeOutFoodNoticeService {

	@Override
	public Map<String, Object> queryNotice() {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM takeoutfoodnotice WHERE status=0 ORDER BY id"));
	}

	@Override
	public Map<String, Object> updateNoticeStatus(Integer id) {
		// An update count of zero means no row had that id, which is reported as 1001.
		if (jdbcTemplate.update("UPDATE takeoutfoodnotice SET status=1 WHERE id=?", id) == 0) {
			return result("1001", "通知不存在");
		}
		return ok();
	}
}
