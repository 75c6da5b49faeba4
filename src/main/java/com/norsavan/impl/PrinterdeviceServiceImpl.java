/*
 * Reads printerdevice in two ways: all rows for one computerip ordered by pdid, or the distinct
 * printerip values across every row.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.PrinterdeviceService;

@Service
public class PrinterdeviceServiceImpl extends BaseService implements PrinterdeviceService {

	@Override
	public Map<String, Object> getListByIp(String computerip) {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM printerdevice WHERE computerip=? ORDER BY pdid", computerip));
	}

	@Override
	public Map<String, Object> getPrinterDeviceIp() {
		// The single-column queryForList overload returns plain strings, not row maps.
		return ok("list", jdbcTemplate.queryForList("SELECT DISTINCT printerip FROM printerdevice ORDER BY printerip", String.class));
	}
}
