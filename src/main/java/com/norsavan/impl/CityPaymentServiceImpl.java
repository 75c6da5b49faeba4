/*
 * Records stored-value top-ups in citypayment, reverses them, lists them by time and prints
 * receipts. A reversal is a copy of the original row with both money fields negated, state 1, and
 * the cancelling employee and shift. The rows of one businessno therefore sum to zero.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.model.CityPayment;
import com.norsavan.service.CityPaymentService;

@Service
public class CityPaymentServiceImpl extends BaseService implements CityPaymentService {

	@Override
	public Map<String, Object> saveCityPayment(CityPayment c) {
		insert(c, 0);
		return ok();
	}

	private void insert(CityPayment c, int state) {
		// paytime is always the insert time, including for a reversal.
		jdbcTemplate.update("INSERT INTO citypayment(businessno, memberno, membername, cashmoney, freecashmoney, pmid, pmname, epno, shift, state, paytime)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)", c.getBusinessno(), c.getMemberno(), c.getMembername(), c.getCashmoney(),
				c.getFreecashmoney(), c.getPmid(), c.getPmname(), c.getEpno(), c.getShift(), state, new Date());
	}

	@Override
	public Map<String, Object> getCityPayment(Map<String, Object> reqMap) {
		// BETWEEN includes both begintime and endtime.
		return ok("list", query(CityPayment.class, "SELECT * FROM citypayment WHERE paytime BETWEEN ? AND ? ORDER BY cpid",
				reqMap.get("begintime"), reqMap.get("endtime")));
	}

	@Override
	public Map<String, Object> saveCityPaymentCancel(Map<String, Object> reqMap) {
		List<CityPayment> list = query(CityPayment.class, "SELECT * FROM citypayment WHERE businessno=? ORDER BY cpid",
				reqMap.get("businessno"));
		if (list.isEmpty()) {
			return result("0902", "充值记录不存在");
		}
		// More than one row under a businessno means a reversal row was already added.
		if (list.size() > 1) {
			return result("0903", "该充值已撤销");
		}
		CityPayment c = list.get(0);
		// For example, cash 100 with bonus 20 produces a row of -100 and -20.
		c.setCashmoney(c.getCashmoney().negate());
		c.setFreecashmoney(c.getFreecashmoney().negate());
		c.setEpno((String) reqMap.get("epno"));
		// shift must be an Integer in the request map, or the cast throws.
		c.setShift((Integer) reqMap.get("shift"));
		insert(c, 1);
		return ok();
	}

	@Override
	public Map<String, Object> printCityPayment(Map<String, Object> reqMap) throws JsonProcessingException {
		return print((String) reqMap.get("computerip"), "cityPayment", reqMap);
	}

	@Override
	public Map<String, Object> printCityPaymentCancel(CityPayment c) throws JsonProcessingException {
		return print(c.getComputerip(), "cityPaymentCancel", c);
	}

	@Override
	public int getMaxId() {
		// Highest cpid, or 0 when the table is empty.
		return jdbcTemplate.queryForObject("SELECT COALESCE(MAX(cpid), 0) FROM citypayment", Integer.class);
	}
}
