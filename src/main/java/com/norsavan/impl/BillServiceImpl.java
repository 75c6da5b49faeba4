/*
 * Settlement-side bill operations: shift and daily queries, counter checkout, reopening a closed
 * bill, and uploading closed bills. counterCheckout prices the bill via workOut, pays it in full
 * through CheckOutService, then tries an upload. drawBill removes the payments and reoccupies the
 * table. uploadToClouds sends closed bills with uploadflag 0 and sets the flag to 1 only on a code
 * 0 reply.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.CheckOutReq;
import com.norsavan.bean.DrawBillReq;
import com.norsavan.bean.PaymentListReq;
import com.norsavan.service.BillPreService;
import com.norsavan.service.BillService;
import com.norsavan.service.CheckOutService;

@Service
public class BillServiceImpl extends BaseService implements BillService {

	private static final Logger logger = LoggerFactory.getLogger(BillServiceImpl.class);

	@Resource
	private BillPreService billPreService;

	@Resource
	private CheckOutService checkOutService;

	@Override
	public Map<String, Object> getBillByShift(String epno, int payshift, String paydate, String tableno) {
		// Bills are chosen through billpay rows for that epno, shift and paydate. An empty tableno
		// turns off the table filter, while a null tableno matches nothing.
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billid IN"
				+ " (SELECT billid FROM billpay WHERE epno=? AND payshift=? AND paydate=?) AND (?='' OR tableno=?) ORDER BY billid",
				epno, payshift, paydate, tableno, tableno));
	}

	@Override
	public Map<String, Object> getBillAccount(String paydate) {
		// COALESCE makes a day without closed bills give zeros rather than nulls; the count covers
		// billstate 1 and 2.
		Map<String, Object> map = ok("object", jdbcTemplate.queryForMap("SELECT COUNT(*) billcount, COALESCE(SUM(guests),0) guests,"
				+ " COALESCE(SUM(amount),0) amount, COALESCE(SUM(discountamount),0) discountamount, COALESCE(SUM(freeamount),0) freeamount,"
				+ " COALESCE(SUM(payamount),0) payamount FROM billlist WHERE billstate IN (1,2) AND dayvalue=?", paydate));
		// This breakdown is filtered by billpay.paydate, not by billlist.dayvalue as the totals
		// are.
		map.put("list", jdbcTemplate.queryForList("SELECT pmid, pmname, SUM(amount) amount FROM billpay WHERE paydate=?"
				+ " GROUP BY pmid, pmname ORDER BY pmid", paydate));
		return map;
	}

	@Override
	public Map<String, Object> counterCheckout(DrawBillReq req, String webAdd) throws Exception {
		Map<String, Object> bill = billPreService.workOut(req.getBillid(), null);
		if (bill == null) {
			return result("0701", "账单不存在或已结账！");
		}
		PaymentListReq pay = new PaymentListReq();
		pay.setPmid(req.getPmid());
		// A missing pmname falls back to 现金, while pmid is passed on as given, even when null.
		pay.setPmname(req.getPmname() == null ? "现金" : req.getPmname());
		pay.setAmount((BigDecimal) bill.get("payamount"));
		CheckOutReq checkOut = new CheckOutReq();
		checkOut.setBillid(req.getBillid());
		checkOut.setEpno(req.getEpno());
		checkOut.setComputerip(req.getComputerip());
		checkOut.setPaymentlist(Arrays.asList(pay));
		Map<String, Object> map = checkOutService.checkOut(checkOut);
		// The upload's result code is added under upload; a failed upload does not undo the
		// checkout.
		map.put("upload", uploadToClouds(webAdd).get("code"));
		return map;
	}

	@Override
	@Transactional
	public Map<String, Object> drawBill(DrawBillReq req) throws Exception {
		List<Map<String, Object>> bills = jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billid=? AND billstate IN (1,2)", req.getBillid());
		if (bills.isEmpty()) {
			return result("0703", "账单不存在或未结账！");
		}
		Object tableno = bills.get(0).get("tableno");
		// Refuses when the table is busy with a different bill, with COALESCE turning a null
		// billid into 0. Example: the table holds bill 57 while bill 42 is being reopened, so 0704
		// is returned.
		if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM `table` WHERE tableno=? AND tablestatus<>0 AND COALESCE(billid,0)<>?",
				Integer.class, tableno, req.getBillid()) > 0) {
			return result("0704", "桌台已被占用，不能反结账！");
		}
		// Within one transaction the payments are deleted, the bill reopens with closetime cleared
		// and uploadflag 0 so it is sent again once closed, and the table is marked busy with this
		// bill.
		jdbcTemplate.update("DELETE FROM billpay WHERE billid=?", req.getBillid());
		jdbcTemplate.update("UPDATE billlist SET billstate=0, closetime=NULL, uploadflag=0 WHERE billid=?", req.getBillid());
		jdbcTemplate.update("UPDATE `table` SET tablestatus=1, billid=? WHERE tableno=?", req.getBillid(), tableno);
		return ok();
	}

	@Override
	public Map<String, Object> uploadToClouds(String webUrl) {
		// An empty result returns success with count 0 and makes no network call.
		List<Map<String, Object>> bills = jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billstate IN (1,2) AND uploadflag=0 ORDER BY billid");
		if (bills.isEmpty()) {
			return ok("count", 0);
		}
		List<Object[]> ids = new ArrayList<Object[]>();
		for (Map<String, Object> bill : bills) {
			bill.put("lines", jdbcTemplate.queryForList("SELECT * FROM billdetailedlist WHERE billid=?", bill.get("billid")));
			bill.put("pays", jdbcTemplate.queryForList("SELECT * FROM billpay WHERE billid=?", bill.get("billid")));
			// Each bill map gets its lines and payments attached, and its id is kept for the batch
			// update.
			ids.add(new Object[] { bill.get("billid") });
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("bills", bills);
		try {
			Map<String, Object> res = postCloud(webUrl + "bill/upload.do", body);
			if (res != null && "0".equals(String.valueOf(res.get("code")))) {
				// The billstate check skips bills reopened while the upload was running, so they
				// stay at uploadflag 0.
				jdbcTemplate.batchUpdate("UPDATE billlist SET uploadflag=1 WHERE billid=? AND billstate IN (1,2)", ids);
				return ok("count", bills.size());
			}
		} catch (Exception e) {
			// Any failure, a non-zero code included, ends in 0705 and leaves uploadflag at 0 for
			// the next attempt.
			logger.error("账单上传总部失败：" + e);
		}
		return result("0705", "账单上传总部失败！");
	}
}
