/*
 * Records and reads branch_moneylog entries. Inserts stamp the business day from
 * BillPriceService.getDate and the current wall-clock time. Reads need an exact match on all four
 * filters.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.norsavan.bean.WithDrawMoneyReq;
import com.norsavan.model.Withdrawmoney;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.WithdrawmoneyService;

@Service
public class WithdrawmoneyServiceImpl extends BaseService implements WithdrawmoneyService {

	@Resource
	private BillPriceService billPriceService;

	@Override
	public Map<String, Object> addWithDrawMoney(WithDrawMoneyReq req) throws Exception {
		// A null type is stored as 0.
		jdbcTemplate.update("INSERT INTO branch_moneylog(type, epid, payshift, amount, reason, dayvalue, createtime) VALUES (?,?,?,?,?,?,?)",
				req.getType() == null ? 0 : req.getType(), req.getEpid(), req.getPayshift(), req.getAmount(), req.getReason(),
				billPriceService.getDate(), new Date());
		return ok();
	}

	@Override
	public List<Withdrawmoney> getByEpid(Integer type, Integer epid, Integer payshift, String date) {
		// Each filter compares with =, so a null argument matches no row.
		return query(Withdrawmoney.class, "SELECT * FROM branch_moneylog WHERE type=? AND epid=? AND payshift=? AND dayvalue=? ORDER BY id",
				type, epid, payshift, date);
	}

	@Override
	public int getMaxId() {
		// COALESCE yields 0 instead of null when the table is empty.
		return jdbcTemplate.queryForObject("SELECT COALESCE(MAX(id),0) FROM branch_moneylog", Integer.class);
	}
}
