/*
 * Wipes the store's business data when the cloud asks for it. clearData sends the lowest
 * organization id to store/clearData.do. Only a reply whose clear value reads 1 leads to emptying
 * every table in TABLES and setting all dining tables free with no bill. status stays true while
 * the deletes run, so getStatus can report a clear in progress.
 */
package com.norsavan.impl;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.common.CompareDB;
import com.norsavan.service.ClearDataService;

@Service
public class ClearDataServiceImpl extends BaseService implements ClearDataService {

	private static final Logger logger = LoggerFactory.getLogger(ClearDataServiceImpl.class);

	/**
	 * Every table listed here is emptied without condition. Tables not listed, such as dishes and
	 * table itself, keep their rows.
	 */
	private static final String[] TABLES = { "billlist", "billdetailedlist", "billpay", "billtableusing", "branch_shifts", "branch_shiftpayment",
			"branch_cashboxs", "branch_moneylog", "branch_guqing", "branch_guqinglog", "citypayment", "billgrantlog", "dish_status", "kds_weight",
			"printtask", "billreportb", "membershiplevelchg", "takeoutfoodbill", "takeoutfoodbilldetailed", "ecopartorder", "takeoutfoodnotice",
			"weixorder", "weixorderitem", "queueitem" };

	/**
	 * volatile, so threads polling getStatus see the change.
	 */
	private volatile boolean status;

	@Override
	@Transactional
	public void clearData() {
		// This is a self-call, so only this method's transaction applies, and it covers the whole
		// clear.
		clearData(CompareDB.getWebUrl());
	}

	// 总部设置clear为1时在一个事务内清除门店营业数据
	@Transactional
	public void clearData(String webUrl) {
		Map<String, Object> res;
		try {
			res = postCloud(webUrl + "store/clearData.do", Collections.singletonMap("ognid",
					jdbcTemplate.queryForObject("SELECT MIN(ognid) FROM organizations", Integer.class)));
		} catch (Exception e) {
			logger.info("获取总部清除数据设置失败:" + e);
			return;
		}
		// String.valueOf lets either a number or a string 1 trigger the clear.
		if (res == null || !"1".equals(String.valueOf(res.get("clear")))) {
			return;
		}
		status = true;
		try {
			for (String table : TABLES) {
				jdbcTemplate.update("DELETE FROM " + table);
			}
			jdbcTemplate.update("UPDATE `table` SET tablestatus=0, billid=NULL");
		} finally {
			// finally resets the flag even when a delete throws.
			status = false;
		}
	}

	@Override
	public boolean getStatus() {
		return status;
	}
}
