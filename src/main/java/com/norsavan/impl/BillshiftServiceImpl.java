/*
 * Manages cashier shifts in branch_shifts: it opens a shift on demand, closes it with a tally per
 * payment method, and supplies shift data for printing and review. An employee's open shift is
 * their newest row with state 0. shiftPayment closes that row by setting state 1 after writing one
 * branch_shiftpayment row per method. shiftInfo gives open and closed shifts the same shape: saved
 * closing rows when they exist, otherwise live totals from BillpayService.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.BillShiftReq;
import com.norsavan.bean.PaymentReq;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BillpayService;
import com.norsavan.service.BillshiftService;

@Service
public class BillshiftServiceImpl extends BaseService implements BillshiftService {

	@Resource
	private BillpayService billpayService;

	@Resource
	private BillPriceService billPriceService;

	@Override
	public Map<String, Object> currentShift(String epno) {
		// Reuses the open shift if there is one. Otherwise it inserts a shift and reads it back,
		// so the caller gets the database row with its generated id, payshift and dayvalue.
		Map<String, Object> shift = openShift(epno);
		if (shift == null) {
			String day = billPriceService.getDate();
			// payshift counts per employee per business day: the employee's shifts already on that
			// day, plus one. For example, two earlier shifts today give payshift 3.
			jdbcTemplate.update("INSERT INTO branch_shifts(epno, payshift, dayvalue, state, starttime)"
					+ " SELECT ?, COUNT(*)+1, ?, 0, ? FROM branch_shifts WHERE epno=? AND dayvalue=?", epno, day, new Date(), epno, day);
			shift = openShift(epno);
		}
		return shift;
	}

	private Map<String, Object> openShift(String epno) {
		return first("SELECT * FROM branch_shifts WHERE epno=? AND state=0 ORDER BY id DESC LIMIT 1", epno);
	}

	private Map<String, Object> first(String sql, Object... args) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, args);
		// Returns null, not an empty map, when nothing matches, and callers test for null.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	@Transactional
	public Map<String, Object> shiftPayment(BillShiftReq req) throws Exception {
		Map<String, Object> shift = openShift(req.getEpno());
		if (shift == null) {
			return result("1504", "该用户没有未交班的班次！");
		}
		// A shift cannot close while the employee has any bill with billstate 0. Checkout sets
		// billstate to 1.
		if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM billlist WHERE epno=? AND billstate=0", Integer.class, req.getEpno()) > 0) {
			return result("1505", "该用户还有未结账的账单，不能交班！");
		}
		// Keyed by payment-method name in insertion order, so the book rows come first and the
		// returned list keeps that order.
		Map<Object, Map<String, Object>> rows = new LinkedHashMap<Object, Map<String, Object>>();
		// Book amounts come from BillpayService.getAmount for this shift. Each row is copied and
		// starts with realamount 0.
		for (Object o : (List<?>) billpayService.getAmount(req.getEpno(), (Integer) shift.get("id"), 0).get("list")) {
			Map<String, Object> row = new HashMap<String, Object>((Map<String, Object>) o);
			row.put("realamount", BigDecimal.ZERO);
			rows.put(row.get("pmname"), row);
		}
		// Counted entries are added to the row with the same pmname, so two entries with one name
		// add up. For example, book cash 100 with entries of 60 and 40 gives realamount 100. A
		// method with no book row gets a new row with amount 0.
		for (Object o : req.getPaymentdetails()) {
			PaymentReq p = (PaymentReq) o;
			Map<String, Object> row = rows.get(p.getPmname());
			if (row == null) {
				row = new HashMap<String, Object>();
				row.put("pmid", p.getPmid());
				row.put("pmname", p.getPmname());
				row.put("amount", BigDecimal.ZERO);
				row.put("realamount", BigDecimal.ZERO);
				rows.put(p.getPmname(), row);
			}
			row.put("realamount", ((BigDecimal) row.get("realamount")).add(p.getAmount()));
		}
		// Per-method and total sums go onto the shift row. differ is set if any single method
		// disagrees, even when the totals match (cash +10 and card -10). compareTo treats 100 and
		// 100.00 as equal.
		BigDecimal amount = BigDecimal.ZERO, real = BigDecimal.ZERO;
		boolean differ = false;
		for (Map<String, Object> row : rows.values()) {
			jdbcTemplate.update("INSERT INTO branch_shiftpayment(shiftid, pmid, pmname, amount, realamount) VALUES (?,?,?,?,?)",
					shift.get("id"), row.get("pmid"), row.get("pmname"), row.get("amount"), row.get("realamount"));
			amount = amount.add((BigDecimal) row.get("amount"));
			real = real.add((BigDecimal) row.get("realamount"));
			differ |= ((BigDecimal) row.get("amount")).compareTo((BigDecimal) row.get("realamount")) != 0;
		}
		// Runs in the same transaction as the payment rows, so a failure leaves the shift open
		// with no partial tally.
		jdbcTemplate.update("UPDATE branch_shifts SET state=1, endtime=?, amount=?, realamount=?, closeshifttype=? WHERE id=?",
				new Date(), amount, real, req.getCloseshifttype(), shift.get("id"));
		// A mismatch still closes the shift; only the result code (1503) changes.
		Map<String, Object> map = differ ? result("1503", "交班成功，实收金额与账面金额不符！") : ok();
		map.put("list", new ArrayList<Map<String, Object>>(rows.values()));
		return map;
	}

	@Override
	public Map<String, Object> updateActiveByShift(Map<String, Object> map) {
		// payshift is unique only within a day, so the newest row with that employee and number is
		// updated. ORDER BY with LIMIT in an UPDATE is MySQL syntax.
		jdbcTemplate.update("UPDATE branch_shifts SET state=? WHERE epno=? AND payshift=? ORDER BY id DESC LIMIT 1",
				map.get("type"), map.get("epno"), map.get("shift"));
		return ok();
	}

	// 班次及其各支付方式金额：已交班取交班记录，否则取当前收款
	private Map<String, Object> shiftInfo(Map<String, Object> shift) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList(
				"SELECT pmid, pmname, amount, realamount FROM branch_shiftpayment WHERE shiftid=? ORDER BY id", shift.get("id"));
		// No saved rows means the shift was never closed, so live totals are fetched instead.
		if (list.isEmpty()) {
			list = (List<Map<String, Object>>) billpayService.getAmount((String) shift.get("epno"), (Integer) shift.get("id"), 0).get("list");
		}
		Map<String, Object> map = new HashMap<String, Object>(shift);
		map.put("list", list);
		return map;
	}

	private Map<String, Object> shiftById(Map<String, Object> reqMap) {
		return first("SELECT * FROM branch_shifts WHERE id=?", String.valueOf(reqMap.get("billshiftid")));
	}

	@Override
	public Map<String, Object> billShiftPrint(Map<String, Object> reqMap) throws Exception {
		Map<String, Object> shift = shiftById(reqMap);
		if (shift == null) {
			return result("1507", "班次不存在！");
		}
		return print((String) reqMap.get("computerip"), "billShift", shiftInfo(shift));
	}

	@Override
	public Map<String, Object> printerShiftSummary(Map<String, Object> reqMap) throws JsonProcessingException {
		Object date = reqMap.get("date");
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("date", date);
		// Lists all shifts of the day, plus per-method totals from billpay rows whose paydate
		// equals that day. Checkout stores the shift's dayvalue as paydate, so both lists cover
		// the same business day.
		content.put("shifts", jdbcTemplate.queryForList("SELECT * FROM branch_shifts WHERE dayvalue=? ORDER BY id", date));
		content.put("list", jdbcTemplate.queryForList("SELECT pmid, pmname, SUM(amount) amount FROM billpay WHERE paydate=?"
				+ " GROUP BY pmid, pmname ORDER BY pmid", date));
		return print((String) reqMap.get("computerip"), "shiftSummary", content);
	}

	@Override
	public Map<String, Object> getManagerInspect(Map<String, Object> reqMap) {
		// The most recently closed shift of any employee, with id breaking ties on endtime.
		Map<String, Object> shift = first("SELECT * FROM branch_shifts WHERE state=1 ORDER BY endtime DESC, id DESC LIMIT 1");
		return shift == null ? result("1506", "没有上一班次的数据！") : ok("object", shiftInfo(shift));
	}

	@Override
	public Map<String, Object> getShiftPaymentInfo(Map<String, Object> reqMap) {
		Map<String, Object> shift = shiftById(reqMap);
		return shift == null ? result("1507", "班次不存在！") : ok("list", shiftInfo(shift).get("list"));
	}

	@Override
	public String getMaxId() {
		// COALESCE makes an empty table give 0 instead of null.
		return String.valueOf(jdbcTemplate.queryForObject("SELECT COALESCE(MAX(id),0) FROM branch_shifts", Integer.class));
	}
}
