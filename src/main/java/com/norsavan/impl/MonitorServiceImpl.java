/*
 * Writes a single monitoring snapshot row of current counts together with its creation time.
 */
package com.norsavan.impl;

import java.util.Date;

import org.springframework.stereotype.Service;

import com.norsavan.service.MonitorService;

@Service
public class MonitorServiceImpl extends BaseService implements MonitorService {

	@Override
	public void monitorLog() {
		// All four counts are taken by one INSERT ... SELECT, so the snapshot needs no reads in
		// Java. They count open bills (billstate 0), occupied tables (tablestatus not 0), settled
		// bills not yet uploaded (billstate 1 or 2 with uploadflag 0) and waiting print tasks
		// (state 0).
		jdbcTemplate.update("INSERT INTO monitorlog(openbills, usedtables, unuploadbills, waitprints, createtime) SELECT"
				+ " (SELECT COUNT(*) FROM billlist WHERE billstate=0), (SELECT COUNT(*) FROM `table` WHERE tablestatus<>0),"
				+ " (SELECT COUNT(*) FROM billlist WHERE billstate IN (1,2) AND uploadflag=0), (SELECT COUNT(*) FROM printtask WHERE state=0), ?",
				new Date());
	}
}
