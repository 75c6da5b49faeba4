/*
 * Reads and writes merchantsorgstatus rows keyed by type. Saving either inserts a new row or
 * updates every row of that type, using one shared column list.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.service.MerchantsorgstatusService;

@Service
public class MerchantsorgstatusServiceImpl extends BaseService implements MerchantsorgstatusService {

	private static final String COLS = "orgstatus, merchantsstatus, paytime, shiftid, cashboxid, withdrawmoneyid, paymentid, guqingtime";

	@Override
	public Merchantsorgstatus get(int type) {
		return queryOne(Merchantsorgstatus.class, "SELECT * FROM merchantsorgstatus WHERE type=? ORDER BY id", type);
	}

	// commitType 0新增记录，1按type更新
	@Override
	public void save(Merchantsorgstatus m, int commitType) {
		// The UPDATE column list is built from COLS: replacing "," with "=?," and adding "=?"
		// turns "a, b" into "a=?, b=?". The same nine arguments then fit both forms, because type
		// comes last as the INSERT's final column and as the UPDATE's WHERE value.
		jdbcTemplate.update(commitType == 0 ? "INSERT INTO merchantsorgstatus(" + COLS + ", type) VALUES (?,?,?,?,?,?,?,?,?)"
				: "UPDATE merchantsorgstatus SET " + COLS.replace(",", "=?,") + "=? WHERE type=?",
				m.getOrgstatus(), m.getMerchantsstatus(), m.getPaytime(), m.getShiftid(), m.getCashboxid(),
				m.getWithdrawmoneyid(), m.getPaymentid(), m.getGuqingtime(), m.getType());
	}
}
