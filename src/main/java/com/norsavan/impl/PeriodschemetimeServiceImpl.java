/*
 * Loads one periodschemetime row by pstid, then attaches that scheme's periodtime rows, ordered by
 * starttime, as its times.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.model.Periodschemetime;
import com.norsavan.service.PeriodschemetimeService;

@Service
public class PeriodschemetimeServiceImpl extends BaseService implements PeriodschemetimeService {

	@Override
	public Periodschemetime get(Integer pstid) {
		Periodschemetime scheme = queryOne(Periodschemetime.class, "SELECT pstid, pstname FROM periodschemetime WHERE pstid=?", pstid);
		// The times are stored as raw column maps, not as mapped objects.
		scheme.setTimes(jdbcTemplate.queryForList("SELECT ptid, ptname, starttime, endtime FROM periodtime WHERE pstid=? ORDER BY starttime", pstid));
		return scheme;
	}
}
