/*
 * Settles a bill in one transaction. It gathers the payments, checks that they cover the amount
 * due, books them to the employee's current shift, and marks the bill and its table.
 * BillPreService.workOut supplies the bill map with billid and payamount.
 * BillshiftService.currentShift supplies or opens the shift, whose id, payshift and dayvalue are
 * stamped on every billpay row and on the bill.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.CheckOutReq;
import com.norsavan.bean.MemberMoneyForPrint;
import com.norsavan.bean.PaymentListReq;
import com.norsavan.service.BillPreService;
import com.norsavan.service.BillshiftService;
import com.norsavan.service.CheckOutService;

@Service
public class CheckOutServiceImpl extends BaseService implements CheckOutService {

	@Resource
	private BillPreService billPreService;

	@Resource
	private BillshiftService billshiftService;

	@Override
	@Transactional
	public Map<String, Object> checkOut(CheckOutReq req) throws Exception {
		Map<String, Object> bill = billPreService.workOut(req.getBillid(), req.getTableno());
		if (bill == null) {
			return result("0701", "账单不存在或已结账！");
		}
		// Copied, so adding member payments leaves the request's list untouched.
		List<PaymentListReq> pays = new ArrayList<PaymentListReq>(req.getPaymentlist());
		if (req.getMemberlist() != null) {
			for (Object o : req.getMemberlist()) {
				MemberMoneyForPrint m = (MemberMoneyForPrint) o;
				// Each member entry adds a member-card payment, plus a coupon payment when its
				// coupon amount is positive. Neither has a pmid.
				pays.add(pay("会员卡", m.getAmount()));
				if (m.getCouponconsume() != null && m.getCouponconsume().signum() > 0) {
					pays.add(pay("优惠券", m.getCouponconsume()));
				}
			}
		}
		BigDecimal paid = BigDecimal.ZERO;
		for (PaymentListReq p : pays) {
			paid = paid.add(p.getAmount());
		}
		// change is the total paid minus payamount. For example, 100 paid on 86.5 gives 13.5, and
		// a negative result is refused.
		BigDecimal change = paid.subtract((BigDecimal) bill.get("payamount"));
		if (change.signum() < 0) {
			return result("0702", "支付金额不足！");
		}
		if (change.signum() > 0) {
			// Change comes off the last cash payment, or off the last payment if there is no cash.
			// For example, cash 100 on 86.5 is stored as 86.5, so the stored rows add up exactly
			// to payamount.
			PaymentListReq back = pays.get(pays.size() - 1);
			for (PaymentListReq p : pays) {
				if ("现金".equals(p.getPmname())) {
					back = p;
				}
			}
			back.setAmount(back.getAmount().subtract(change));
		}
		// Called only after the amount check, so an underpaid attempt never opens a shift.
		Map<String, Object> shift = billshiftService.currentShift(req.getEpno());
		Date now = new Date();
		for (PaymentListReq p : pays) {
			// buluflag defaults to 0. paydate is the shift's business day, not the calendar date
			// of now.
			jdbcTemplate.update("INSERT INTO billpay(billid, pmid, pmname, amount, buluflag, epno, payshift, billshiftid, paydate, paytime)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?)", bill.get("billid"), p.getPmid(), p.getPmname(), p.getAmount(),
					p.getBuluflag() == null ? 0 : p.getBuluflag(), req.getEpno(), shift.get("payshift"), shift.get("id"), shift.get("dayvalue"), now);
		}
		jdbcTemplate.update("UPDATE billlist SET billstate=1, closetime=?, payshift=?, billshiftid=?, dayvalue=? WHERE billid=?",
				now, shift.get("payshift"), shift.get("id"), shift.get("dayvalue"), bill.get("billid"));
		// The table holding the bill goes to status 2. Elsewhere, status 0 counts as free.
		jdbcTemplate.update("UPDATE `table` SET tablestatus=2 WHERE billid=?", bill.get("billid"));
		bill.put("billstate", 1);
		bill.put("pays", pays);
		bill.put("members", req.getMemberlist());
		bill.put("change", change);
		// The print result is ignored. The returned bill carries pays, members and change, with
		// change also at the top level.
		print(req.getComputerip(), "checkOut", bill);
		Map<String, Object> map = ok("object", bill);
		map.put("change", change);
		return map;
	}

	/**
	 * Sets only the name and amount; pmid and buluflag stay unset.
	 */
	private static PaymentListReq pay(String pmname, BigDecimal amount) {
		PaymentListReq p = new PaymentListReq();
		p.setPmname(pmname);
		p.setAmount(amount);
		return p;
	}
}
