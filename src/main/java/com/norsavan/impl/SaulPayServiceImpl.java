/*
 * Selects weixorder rows by billid, keeps those where payamount and amount differ, and sorts them
 * by id; a null billid matches no row.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.SaulPayService;

@Service
public class SaulPayServiceImpl extends BaseService implements SaulPayService {

	// 该账单的微信订单中，顾客实付与上账金额不符的
	@Override
	public Map<String, Object> findWrongWeixOrder(Integer billid) {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM weixorder WHERE billid=? AND payamount<>amount ORDER BY id", billid));
	}
}
