/*
 * Time-of-day logic for bills: finds the active period id, derives the business date from the
 * daycarryover time, and checks the day's closed-bill count against the cloud. When the cloud
 * holds fewer bill numbers, validateBillCount clears uploadflag on the missing ones and uploads
 * again through BillService.
 */
package com.norsavan.impl;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.common.CompareDB;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BillService;

@Service
public class BillPriceServiceImpl extends BaseService implements BillPriceService {

	@Autowired
	private BillService billService;

	// 当前时间(参数?)在别名a的starttime~endtime内，时段可跨零点
	static String inSpan(String a) {
		// Both sides are seconds since starttime, modulo one day. Example: start 22:00, end 02:00,
		// now 01:00 gives 10800 < 14400, so now is inside. When starttime equals endtime the right
		// side is 0 and nothing matches.
		return "MOD(TIME_TO_SEC(?)-TIME_TO_SEC(" + a + ".starttime)+86400,86400)<MOD(TIME_TO_SEC(" + a + ".endtime)-TIME_TO_SEC(" + a
				+ ".starttime)+86400,86400)";
	}

	static String now() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public int getPtidNow() {
		List<Integer> list = jdbcTemplate.queryForList("SELECT p.ptid FROM ognperiodscheme o JOIN periodtime p ON p.pstid=o.pstid"
				+ " WHERE o.ognid IN (SELECT ognid FROM organizations) AND " + inSpan("p") + " ORDER BY p.starttime", Integer.class, now());
		// Returns 0 when no period covers the current time; when periods overlap, the earliest
		// starttime wins.
		return list.isEmpty() ? 0 : list.get(0);
	}

	@Override
	public String getDate() {
		List<Time> list = jdbcTemplate.queryForList("SELECT d.dayvalue FROM daycarryover d JOIN organizations o ON o.ognid=d.ognid", Time.class);
		Calendar c = Calendar.getInstance();
		// Before the carry-over time the date is yesterday. Time.toString gives HH:mm:ss, so
		// string order matches time order.
		if (!list.isEmpty() && list.get(0) != null && now().compareTo(list.get(0).toString()) < 0) {
			c.add(Calendar.DATE, -1);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Override
	public void validateBillCount() throws Exception {
		String webUrl = CompareDB.getWebUrl();
		String day = getDate();
		List<String> billnos = jdbcTemplate.queryForList("SELECT billno FROM billlist WHERE dayvalue=? AND billstate IN (1,2)", String.class, day);
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("ognid", jdbcTemplate.queryForObject("SELECT MIN(ognid) FROM organizations", Integer.class));
		body.put("dayvalue", day);
		body.put("count", billnos.size());
		List<?> held = (List<?>) postCloud(webUrl + "bill/billCount.do", body).get("billnos");
		// Nothing is done if the reply has no billnos or the cloud already holds at least as many.
		if (held == null || held.size() >= billnos.size()) {
			return;
		}
		for (String billno : billnos) {
			if (!held.contains(billno)) {
				jdbcTemplate.update("UPDATE billlist SET uploadflag=0 WHERE billno=?", billno);
			}
		}
		billService.uploadToClouds(webUrl);
	}
}
