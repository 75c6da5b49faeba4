/*
 * Returns the daily start and end times for one discount scheme id, wrapped in a success result
 * under "list" for the caller.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.OgndiscountschemeperiodtimeService;

@Service
public class OgndiscountschemeperiodtimeServiceImpl extends BaseService implements OgndiscountschemeperiodtimeService {

	@Override
	public Map<String, Object> getDiscountPeriodTime(Integer dsid) {
		return ok("list", jdbcTemplate.queryForList("SELECT dsid, starttime, endtime FROM ogndiscountschemeperiodtime WHERE dsid=?", dsid));
	}
}
