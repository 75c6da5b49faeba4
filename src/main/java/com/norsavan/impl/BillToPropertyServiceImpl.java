/*
 * Uploads settled bills to a remote property endpoint one business day at a time and records the
 * last uploaded day in a single propertyupload row. billToProperty claims the in-memory uploading
 * flag for the whole run, and btnUploadStatus reports that same flag to the UI. The default range
 * runs from the day after the recorded day to the day before billPriceService's current business
 * date. getDate and getBillQueryStartdate expose those same defaults. handUploadToPro fills a
 * missing webUrl from CompareDB and then delegates to billToProperty.
 */
package com.norsavan.impl;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.common.CompareDB;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BillToPropertyService;

@Service
public class BillToPropertyServiceImpl extends BaseService implements BillToPropertyService {

	@Autowired
	private BillPriceService billPriceService;

	/**
	 * Shared by every request to this bean, since a Spring service is a singleton by default;
	 * billToProperty sets it and its finally block clears it.
	 */
	private final AtomicBoolean uploading = new AtomicBoolean();

	// 按天上传账单到物业系统(经总部)：uploadtype 0正常(按营业日) 1加急(按结账时间) 2都上传；
	// 默认从已上传日的次日到上一营业日，isContinue为0时只传最后一天；每天成功后记下已上传日
	@Override
	public Map<String, Object> billToProperty(Map<String, Object> reqMap) throws ParseException {
		// The check and the claim happen in one atomic step, so a concurrent second call gets code
		// 1201 instead of running a parallel upload.
		if (!uploading.compareAndSet(false, true)) {
			return result("1201", "账单正在上传物业，请稍后");
		}
		try {
			// Example: the recorded day is D and the business date is D+5, so start is D+1 and end
			// is D+4, and the loop sends four days.
			LocalDate end = day(reqMap.get("enddate"), lastDay());
			LocalDate start = day(reqMap.get("startdate"), startDay());
			// String.valueOf lets both the Integer 0 and the string "0" match; the range then
			// shrinks to the end day only.
			if ("0".equals(String.valueOf(reqMap.get("isContinue"))) && start.isBefore(end)) {
				start = end;
			}
			// A missing uploadtype means 2 (both lists); a non-numeric value throws
			// NumberFormatException before anything is sent.
			int type = reqMap.get("uploadtype") == null ? 2 : Integer.parseInt(reqMap.get("uploadtype").toString());
			// Happens when the recorded day has already reached the end day, for example when it
			// equals yesterday.
			if (start.isAfter(end)) {
				return result("1202", "没有需要上传的账单日期");
			}
			for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("ognid", jdbcTemplate.queryForObject("SELECT MIN(ognid) FROM organizations", Integer.class));
				body.put("dayvalue", day.toString());
				body.put("uploadtype", type);
				// Type 0 sends bills by business day, type 1 sends bills by the date of their
				// close time, and type 2 sends both lists.
				if (type != 1) {
					body.put("list", bills("dayvalue", day));
				}
				if (type != 0) {
					body.put("urgentlist", bills("DATE(closetime)", day));
				}
				Map<String, Object> res = DataToCloudServiceImpl.upload(reqMap.get("webUrl") + "property/billUpload.do", body);
				// The run stops at the first failed day and returns the remote answer; the days
				// already recorded stay, so the next default run resumes at the failed day.
				if (!"0".equals(res.get("code"))) {
					return res;
				}
				// A one-row upsert with GREATEST, so re-sending an earlier range never moves the
				// recorded day backwards.
				jdbcTemplate.update("INSERT INTO propertyupload(id, dayvalue) VALUES (1,?) ON DUPLICATE KEY UPDATE dayvalue=GREATEST(dayvalue, VALUES(dayvalue))",
						day.toString());
			}
			return ok("object", end.toString());
		} finally {
			// Clears the flag on every exit path, including early returns and exceptions.
			uploading.set(false);
		}
	}

	@Override
	public Map<String, Object> getDate(Map<String, Object> reqMap) throws ParseException {
		Map<String, Object> map = ok("object", billPriceService.getDate());
		map.put("startdate", startDay().toString());
		map.put("enddate", lastDay().toString());
		return map;
	}

	// status 1上传中(按钮不可用) 0可上传
	@Override
	public Map<String, Object> btnUploadStatus(Map<String, Object> reqMap) {
		return ok("status", uploading.get() ? 1 : 0);
	}

	@Override
	public Map<String, Object> getBillQueryStartdate(Map<String, Object> reqMap) {
		return ok("object", startDay().toString());
	}

	@Override
	public Map<String, Object> handUploadToPro(Map<String, Object> reqMap) throws ParseException {
		if (reqMap.get("webUrl") == null) {
			reqMap.put("webUrl", CompareDB.getWebUrl());
		}
		return billToProperty(reqMap);
	}

	private List<Map<String, Object>> bills(String dayColumn, LocalDate day) {
		// dayColumn is concatenated into the SQL and only receives the two fixed expressions
		// passed by billToProperty; states 1 and 2 are the bill states uploaded.
		return jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billstate IN (1,2) AND " + dayColumn + "=? ORDER BY billid", day.toString());
	}

	private LocalDate lastDay() {
		return LocalDate.parse(billPriceService.getDate()).minusDays(1);
	}

	private LocalDate startDay() {
		List<String> done = jdbcTemplate.queryForList("SELECT dayvalue FROM propertyupload WHERE id=1", String.class);
		// With no record yet, the range starts at lastDay, so the first run uploads a single day.
		return done.isEmpty() ? lastDay() : LocalDate.parse(done.get(0)).plusDays(1);
	}

	private static LocalDate day(Object value, LocalDate dflt) {
		// A missing or blank value falls back to the default; anything else must be ISO
		// yyyy-MM-dd, or LocalDate.parse throws DateTimeParseException.
		return value == null || value.toString().trim().isEmpty() ? dflt : LocalDate.parse(value.toString().trim());
	}
}
