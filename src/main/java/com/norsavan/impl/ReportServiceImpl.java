/*
 * Builds sales, bill, income and mobile-payment reports from billlist, its detail lines and its
 * payments. The SQL fragments below are combined into each query, which is mostly limited to
 * settled bills in a begindate-enddate dayvalue range. Print methods reuse the matching report;
 * span strips code and msg and adds the dates before print runs. getBillQuery and getBusinessDaily
 * also post their rows to webUrl when it is given.
 */
package com.norsavan.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.bean.BackInfoReportReq;
import com.norsavan.bean.BillQueryBean;
import com.norsavan.bean.BusinessDailyBean;
import com.norsavan.bean.BusinessIncomeReq;
import com.norsavan.bean.SaleReportReq;
import com.norsavan.common.Utils;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.ReportService;

@Service
public class ReportServiceImpl extends BaseService implements ReportService {

	// 已结账单：1已结账 2已清台
	private static final String SETTLED = " b.billstate IN (1,2)";
	/**
	 * Starts at FROM, so callers prefix a select list and bind begindate, then enddate.
	 */
	private static final String BILLS = " FROM billlist b WHERE" + SETTLED + " AND b.dayvalue BETWEEN ? AND ?";
	/**
	 * COALESCE makes a range with no bills return billcount 0 and zero amounts instead of nulls.
	 */
	private static final String TOTALS = "COUNT(*) billcount, COALESCE(SUM(b.guests),0) guests, COALESCE(SUM(b.amount),0) amount,"
			+ " COALESCE(SUM(b.discountamount),0) discountamount, COALESCE(SUM(b.freeamount),0) freeamount,"
			+ " COALESCE(SUM(b.payamount),0) payamount";
	/**
	 * Worked example: 2 returned at price 12.5, with a null weight counted as 1 and practiceamount
	 * 1, gives 2*(12.5+1) = 27.00.
	 */
	private static final String BACKAMOUNT = "ROUND(d.backcount*(d.price*COALESCE(d.weight,1)+d.practiceamount),2)";
	/**
	 * Has no WHERE, so callers add one on the bill columns.
	 */
	private static final String LINES = " FROM billdetailedlist d JOIN billlist b ON b.billid=d.billid";
	/**
	 * LEFT JOIN keeps lines with no matching rcid; their rcname is null.
	 */
	private static final String CATEGORY = " LEFT JOIN reportcategory rc ON rc.rcid=d.rcid";
	/**
	 * Already ends in a WHERE, so callers continue with AND. It keeps only payments whose payment
	 * row has mobileflag 1.
	 */
	private static final String MOBILE = " FROM billpay p JOIN billlist b ON b.billid=p.billid JOIN payment m ON m.pmid=p.pmid"
			+ " WHERE" + SETTLED + " AND m.mobileflag=1";

	@Autowired
	private BillPriceService billPriceService;

	@Override
	public Map<String, Object> getSaleReport(SaleReportReq req) {
		// Type 1 groups by rcid and rcname; any other value, including null, groups by dish.
		String key = req.getType() != null && req.getType() == 1 ? "d.rcid, rc.rcname" : "d.dishesid, d.dishesno, d.dishesname";
		// blid 0 or null turns off the (?=0 OR b.blid=?) test, which is why blid is bound twice.
		int blid = req.getBlid() == null ? 0 : req.getBlid();
		// Free lines still add to count, but their amount goes to freeamount and not to amount.
		return ok("list", jdbcTemplate.queryForList("SELECT " + key + ", SUM(d.count-d.backcount) count,"
				+ " SUM(IF(d.freeflag=0,d.amount,0)) amount, SUM(IF(d.freeflag=1,d.count-d.backcount,0)) freecount,"
				+ " SUM(IF(d.freeflag=1,d.amount,0)) freeamount, SUM(d.backcount) backcount, SUM(" + BACKAMOUNT + ") backamount" + LINES + CATEGORY
				+ " WHERE" + SETTLED + " AND b.dayvalue BETWEEN ? AND ? AND (?=0 OR b.blid=?) GROUP BY " + key + " ORDER BY " + key,
				req.getBegindate(), req.getEnddate(), blid, blid));
	}

	@Override
	public Map<String, Object> getSaleReportInfo(int dishesid, String time, int blid) {
		// Detail lines behind one dish row for a single dayvalue; blid 0 again means every blid.
		return ok("list", jdbcTemplate.queryForList("SELECT b.billno, b.tableno, d.billdetailedid, d.dishesname, d.price, d.count,"
				+ " d.backcount, d.amount, d.freeflag, d.ordertime" + LINES
				+ " WHERE" + SETTLED + " AND d.dishesid=? AND b.dayvalue=? AND (?=0 OR b.blid=?) ORDER BY d.billdetailedid",
				dishesid, time, blid, blid));
	}

	@Override
	public Map<String, Object> dishesReportPrint(SaleReportReq req) throws Exception {
		return print(req.getComputerIp(), "dishesReport", span(req.getBegindate(), req.getEnddate(), getSaleReport(req)));
	}

	@Override
	public Map<String, Object> getBillReport(Map<String, Object> reqMap) {
		Object[] args = { reqMap.get("begindate"), reqMap.get("enddate") };
		Map<String, Object> map = ok("list", jdbcTemplate.queryForList("SELECT b.*" + BILLS + " ORDER BY b.billid", args));
		map.put("paylist", payTotals(args));
		return map;
	}

	@Override
	public Map<String, Object> printBillReport(Map<String, Object> reqMap) throws Exception {
		return print(str(reqMap, "computerIp"), "billReport", span(reqMap.get("begindate"), reqMap.get("enddate"), getBillReport(reqMap)));
	}

	@Override
	public Map<String, Object> getBillInfoReport(Map<String, Object> reqMap) {
		Object billid = reqMap.get("billid");
		// findFirst avoids the exception that queryForMap throws when no row exists, so a missing
		// billid returns 0801. No billstate filter applies here.
		Map<String, Object> bill = jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billid=?", billid).stream().findFirst().orElse(null);
		if (bill == null) {
			return result("0801", "账单不存在");
		}
		Map<String, Object> map = ok("object", bill);
		map.put("list", jdbcTemplate.queryForList("SELECT * FROM billdetailedlist WHERE billid=? ORDER BY billdetailedid", billid));
		map.put("paylist", jdbcTemplate.queryForList("SELECT * FROM billpay WHERE billid=? ORDER BY billpayid", billid));
		return map;
	}

	@Override
	public Map<String, Object> getBackInfoReport(BackInfoReportReq req) {
		int type = req.getType() == null ? 0 : req.getType();
		// Type 1 lists free lines with their net count and freereason; anything else lists
		// returned lines valued by BACKAMOUNT. Bills of every billstate are included.
		String cond = type == 1 ? "d.freeflag=1" : "d.backcount>0";
		return ok("list", jdbcTemplate.queryForList("SELECT b.billno, b.tableno, d.dishesid, d.dishesname, d.price,"
				+ (type == 1 ? " d.count-d.backcount count, d.amount, d.freereason reason," : " d.backcount count, " + BACKAMOUNT + " amount, d.backreason reason,")
				+ " d.acceptuser, d.epno, d.ordertime" + LINES
				+ " WHERE " + cond + " AND b.dayvalue BETWEEN ? AND ? ORDER BY d.billdetailedid",
				req.getBegindate(), req.getEnddate()));
	}

	@Override
	public Map<String, Object> printBackOrFreeDishesReport(BackInfoReportReq req) throws Exception {
		Map<String, Object> content = span(req.getBegindate(), req.getEnddate(), getBackInfoReport(req));
		content.put("type", req.getType());
		return print(req.getComputerIp(), "backOrFreeDishesReport", content);
	}

	@Override
	public Map<String, Object> getBusinessIncome(BusinessIncomeReq req) {
		Object[] args = { req.getBegindate(), req.getEnddate() };
		// An aggregate with no GROUP BY always returns one row, so queryForMap also works for an
		// empty range.
		Map<String, Object> map = ok("object", jdbcTemplate.queryForMap("SELECT " + TOTALS + BILLS, args));
		map.put("paylist", payTotals(args));
		map.put("arealist", jdbcTemplate.queryForList("SELECT b.blid, l.blname, COUNT(*) billcount, SUM(b.guests) guests,"
				+ " SUM(b.payamount) payamount FROM billlist b LEFT JOIN businessloc l ON l.blid=b.blid WHERE" + SETTLED
				+ " AND b.dayvalue BETWEEN ? AND ? GROUP BY b.blid, l.blname ORDER BY b.blid", args));
		// Category income excludes free lines and is net of line discounts. For example, amount
		// 100 with discountamount 15 adds 85.
		map.put("categorylist", jdbcTemplate.queryForList("SELECT d.rcid, rc.rcname, SUM(d.amount-d.discountamount) amount" + LINES + CATEGORY
				+ " WHERE" + SETTLED + " AND b.dayvalue BETWEEN ? AND ? AND d.freeflag=0 GROUP BY d.rcid, rc.rcname ORDER BY d.rcid", args));
		return map;
	}

	@Override
	public Map<String, Object> businessIncomePrint(BusinessIncomeReq req) throws Exception {
		return print(req.getComputerIp(), "businessIncome", span(req.getBegindate(), req.getEnddate(), getBusinessIncome(req)));
	}

	@Override
	public Map<String, Object> businessIncomePrintB(Map<String, Object> reqMap) {
		// Any failure, whether in mapping the request or in printing, becomes 0802 instead of
		// propagating.
		try {
			return businessIncomePrint((BusinessIncomeReq) Utils.mapToObject(reqMap, BusinessIncomeReq.class));
		} catch (Exception e) {
			return result("0802", "打印失败");
		}
	}

	@Override
	public List<BillQueryBean> getBillQuery(Map<String, Object> reqMap) {
		List<BillQueryBean> list = query(BillQueryBean.class, "SELECT b.*" + BILLS + " ORDER BY b.billid",
				reqMap.get("begindate"), reqMap.get("enddate"));
		toProperty(reqMap, "property/billQuery.do", list);
		return list;
	}

	@Override
	public List<BusinessDailyBean> getBusinessDaily(Map<String, Object> reqMap) {
		List<BusinessDailyBean> list = query(BusinessDailyBean.class, "SELECT b.dayvalue, " + TOTALS + BILLS
				+ " GROUP BY b.dayvalue ORDER BY b.dayvalue", reqMap.get("begindate"), reqMap.get("enddate"));
		toProperty(reqMap, "property/businessDaily.do", list);
		return list;
	}

	@Override
	public Map<String, Object> buildBillReportB(Map<String, Object> reqMap) {
		// The date from BillPriceService is used when dayvalue is absent. The same value is bound
		// both as the stored dayvalue and as the filter.
		Object day = reqMap.get("dayvalue") == null ? billPriceService.getDate() : reqMap.get("dayvalue");
		jdbcTemplate.update("REPLACE INTO billreportb(dayvalue, billcount, guests, amount, discountamount, freeamount, payamount)"
				+ " SELECT ?, " + TOTALS + " FROM billlist b WHERE" + SETTLED + " AND b.dayvalue=?", day, day);
		return ok("object", jdbcTemplate.queryForMap("SELECT * FROM billreportb WHERE dayvalue=?", day));
	}

	@Override
	public Map<String, Object> getBillByToday(Map<String, Object> reqMap) {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM billlist b WHERE" + SETTLED + " AND dayvalue=? ORDER BY closetime", billPriceService.getDate()));
	}

	@Override
	public Map<String, Object> searchMobilePay() {
		// Covers settled bills with a mobile payment over all dates, then runs one payment query
		// per bill.
		List<Map<String, Object>> bills = jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billid IN (SELECT p.billid"
				+ MOBILE + ") ORDER BY billid");
		for (Map<String, Object> bill : bills) {
			bill.put("paylist", jdbcTemplate.queryForList("SELECT * FROM billpay WHERE billid=? ORDER BY billpayid", bill.get("billid")));
		}
		return ok("list", bills);
	}

	@Override
	public Map<String, Object> mobilePaymentInfoReport(Map<String, Object> reqMap) {
		return ok("list", jdbcTemplate.queryForList("SELECT b.billno, b.tableno, b.dayvalue, p.billpayid, p.pmid, p.pmname, p.amount,"
				+ " p.epno, p.paytime" + MOBILE + " AND b.dayvalue BETWEEN ? AND ? ORDER BY p.billpayid",
				reqMap.get("begindate"), reqMap.get("enddate")));
	}

	@Override
	public Map<String, Object> printBillCheckoutorPre(Map<String, Object> reqMap) throws Exception {
		Map<String, Object> bill = getBillInfoReport(reqMap);
		if (!"0".equals(bill.get("code"))) {
			return bill;
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> content = (Map<String, Object>) bill.get("object");
		int state = ((Number) content.get("billstate")).intValue();
		// A bill can be printed when its billstate is 1 or 2, or 0 with prebillflag equal to
		// Integer 1. For example, state 0 with prebillflag 0 gives 0803.
		if (state != 1 && state != 2 && (state != 0 || !Integer.valueOf(1).equals(content.get("prebillflag")))) {
			return result("0803", "账单未结账或预结");
		}
		// Lines and payments are nested into the bill map, which becomes the print content. State
		// 0 prints billPre; states 1 and 2 print checkOut.
		content.put("lines", bill.get("list"));
		content.put("pays", bill.get("paylist"));
		return print(str(reqMap, "computerIp"), state == 0 ? "billPre" : "checkOut", content);
	}

	private List<Map<String, Object>> payTotals(Object[] span) {
		// span holds begindate and enddate, in that order, for the two placeholders.
		return jdbcTemplate.queryForList("SELECT p.pmid, p.pmname, SUM(p.amount) amount FROM billpay p JOIN billlist b ON b.billid=p.billid"
				+ " WHERE" + SETTLED + " AND b.dayvalue BETWEEN ? AND ? GROUP BY p.pmid, p.pmname ORDER BY p.pmid", span);
	}

	private static void toProperty(Map<String, Object> reqMap, String path, List<?> list) {
		Object webUrl = reqMap.get("webUrl");
		if (webUrl == null) {
			return;
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("list", list);
		try {
			// webUrl and path are joined as they are. Any failure is swallowed, so the caller
			// still receives its rows.
			postCloud(webUrl + path, span(reqMap.get("begindate"), reqMap.get("enddate"), body));
		} catch (Exception e) {
			// 物业系统不通时本次不上传，下次查询再传
		}
	}

	private static Map<String, Object> span(Object begin, Object end, Map<String, Object> report) {
		// Changes and returns the given map: code and msg are removed, and the two dates are added
		// beside the data.
		report.remove("code");
		report.remove("msg");
		report.put("begindate", begin);
		report.put("enddate", end);
		return report;
	}

	private static String str(Map<String, Object> map, String key) {
		return map.get(key) == null ? null : map.get(key).toString();
	}
}
