/*
 * Tests settling a bill against real tables. setUp empties the billing, shift, cashbox and
 * money-log tables and seeds table A01 with one open bill whose lines come to 45; each test then
 * drives a service directly or through the gateway and checks the rows left behind. The checkOut
 * helper always adds a member amount of 3 to the cash it is given. Tests that call it first
 * therefore start from a settled bill and a shift row for employee e1. Return codes are compared
 * as strings.
 */
package com.norsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.norsavan.bean.CheckOutReq;
import com.norsavan.bean.DrawBillReq;
import com.norsavan.bean.MemberMoneyForPrint;
import com.norsavan.bean.PaymentListReq;
import com.norsavan.common.Utils;
import com.norsavan.service.BillService;
import com.norsavan.service.BillshiftService;
import com.norsavan.service.CashboxService;
import com.norsavan.service.CheckOutService;
import com.norsavan.service.WithdrawmoneyService;

/** Check-out, cash, shifts (checkOut, counterCheckout read the licence's URLs: called behind it). */
public class CheckOutTest extends BaseTest {

	@Autowired
	private CheckOutService checkOutService;
	@Autowired
	private BillService billService;
	@Autowired
	private BillshiftService billshiftService;
	@Autowired
	private CashboxService cashboxService;
	@Autowired
	private WithdrawmoneyService withdrawmoneyService;

	private int billid;

	@Before
	public void setUp() {
		clean("table", "billlist", "billdetailedlist", "billpay", "printtask", "branch_shifts", "branch_shiftpayment", "branch_cashboxs",
				"branch_moneylog");
		// The table row points at the new bill with status 1, which a successful check-out moves
		// to 2.
		billid = bill("A01", 0);
		jdbc.update("INSERT INTO `table`(tableno, tablestatus, billid) VALUES ('A01',1,?)", billid);
		// 50 at 90% (5 off) and 20 free: 45 due
		jdbc.update("INSERT INTO billdetailedlist(billid, price, count, discountrate, freeflag) VALUES (?,50,1,90,0),(?,20,1,100,1)", billid, billid);
	}

	private int bill(String tableno, int state) {
		jdbc.update("INSERT INTO billlist(billno, tableno, epno, billstate) VALUES ('B1',?,'e1',?)", tableno, state);
		// Takes MAX(billid), so it relies on the row just inserted having the highest id.
		return n("SELECT MAX(billid) FROM billlist");
	}

	private int n(String sql, Object... args) {
		// queryForObject fails when no row comes back, and an aggregate such as SUM over no rows
		// gives null, which fails when unboxed to int.
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	private Object code(String method, Object... kv) throws Exception {
		return call(method, biz(kv)).get("code");
	}

	private Map<String, Object> checkOut(int cash) throws Exception {
		// Besides cash of the given amount, the request always carries a member amount of 3, so
		// checkOut(50) offers 53 against 45 due.
		CheckOutReq req = (CheckOutReq) Utils.mapToObject(biz("tableno", "A01", "epno", "e1", "computerip", "pc1"), CheckOutReq.class);
		req.setPaymentlist(Arrays.asList(Utils.mapToObject(biz("pmname", "现金", "amount", cash), PaymentListReq.class)));
		req.setMemberlist(Arrays.asList(Utils.mapToObject(biz("amount", 3), MemberMoneyForPrint.class)));
		return checkOutService.checkOut(req);
	}

	private int shiftId() {
		return n("SELECT MAX(id) FROM branch_shifts");
	}

	private String day(String table) {
		return jdbc.queryForObject("SELECT MAX(dayvalue) FROM " + table, String.class);
	}

	private int size(String method, Object... kv) throws Exception {
		return ((List<?>) call(method, biz(kv)).get("list")).size();
	}

	@Test
	public void checkOutPaysClosesAndPrints() throws Exception {
		// 50 cash plus the member 3 is 53, and 53 minus the 45 due leaves the 8.00 change; billpay
		// still records only 45, tied to the new shift.
		Map<String, Object> res = checkOut(50);
		assertEquals("0", res.get("code"));
		assertEquals(new BigDecimal("8.00"), res.get("change"));
		assertEquals(45, n("SELECT SUM(amount) FROM billpay WHERE billid=? AND epno='e1' AND billshiftid=?", billid, shiftId()));
		assertEquals(1, n("SELECT COUNT(*) FROM billlist WHERE billstate=1 AND payamount=45 AND billshiftid=? AND payshift=1", shiftId()));
		assertEquals(2, n("SELECT tablestatus FROM `table`"));
		assertEquals(1, n("SELECT COUNT(*) FROM printtask WHERE type='checkOut' AND computerip='pc1'"));
		// A second check-out of the now closed bill is refused with 0701.
		assertEquals("0701", checkOut(50).get("code"));
	}

	@Test
	public void checkOutRefusesShortPayment() throws Exception {
		// 41 plus 3 is 44, one short of 45, so the call answers 0702.
		assertEquals("0702", checkOut(41).get("code"));
		// Each term is zero or more, so a zero sum shows no payment, bill state still 0 and no
		// shift created: the refusal wrote nothing.
		assertEquals(0, n("SELECT COUNT(*) FROM billpay") + n("SELECT billstate FROM billlist") + n("SELECT COUNT(*) FROM branch_shifts"));
	}

	@Test
	public void billPreWorksOutAmountAndPrints() throws Exception {
		assertEquals("0", code("billPre", "tableno", "A01", "computerip", "pc1"));
		// Amount 70 is both lines at list price; taking off freeamount 20 and discountamount 5
		// leaves payamount 45.
		assertEquals(1, n("SELECT COUNT(*) FROM billlist WHERE amount=70 AND freeamount=20 AND discountamount=5 AND payamount=45 AND prebillflag=1"));
		assertEquals(1, n("SELECT COUNT(*) FROM printtask WHERE type='billPre'"));
	}

	@Test
	public void counterCheckoutSettlesAndUploads() throws Exception {
		cloud().answer("bill/upload.do", "{\"code\":\"0\"}");
		DrawBillReq req = (DrawBillReq) Utils.mapToObject(biz("billid", billid, "epno", "e1"), DrawBillReq.class);
		// counterCheckout settles the whole 45 as one payment under 现金 and, with the stub
		// answering code 0, sets uploadflag to 1.
		assertEquals("0", billService.counterCheckout(req, cloud().url()).get("code"));
		assertEquals(1, n("SELECT COUNT(*) FROM billpay WHERE pmname='现金' AND amount=45"));
		assertEquals(1, n("SELECT uploadflag FROM billlist"));
	}

	@Test
	public void uploadToCloudsMarksSentWhenCloudAnswers() throws Exception {
		// The bill is put in state 2 and given a 45 payment so it has something to upload. The
		// first call targets a host that cannot be reached, answers 0705 and leaves uploadflag at
		// 0.
		jdbc.update("UPDATE billlist SET billstate=2");
		jdbc.update("INSERT INTO billpay(billid, pmname, amount) VALUES (?,'现金',45)", billid);
		assertEquals("0705", billService.uploadToClouds("http://null/").get("code"));
		assertEquals(0, n("SELECT uploadflag FROM billlist"));
		cloud().answer("bill/upload.do", "{\"code\":\"0\"}");
		assertEquals("0", billService.uploadToClouds(cloud().url()).get("code"));
		assertEquals(1, n("SELECT uploadflag FROM billlist"));
		List<String> got = cloud().received("bill/upload.do");
		// The last body posted must hold non-empty lines and pays arrays.
		assertTrue(got.get(got.size() - 1).matches(".*\"lines\":\\[\\{.*\"pays\":\\[\\{.*"));
	}

	@Test
	public void drawBillReopensSettledBill() throws Exception {
		// 45 plus the member 3 covers the 45 due, so this check-out succeeds before drawBill
		// undoes it.
		checkOut(45);
		assertEquals("0", code("drawBill", "billid", billid));
		// drawBill deletes the payments, puts the bill back to state 0 and the table back to
		// status 1.
		assertEquals(0, n("SELECT COUNT(*) FROM billpay") + n("SELECT billstate FROM billlist"));
		assertEquals(1, n("SELECT tablestatus FROM `table` WHERE billid=?", billid));
		// Drawing again answers 0703 for the reopened bill, and 0704 for a fresh bill created in
		// state 1 with no payments.
		assertEquals("0703", code("drawBill", "billid", billid));
		assertEquals("0704", code("drawBill", "billid", bill("A01", 1)));
	}

	@Test
	public void openCashBoxRecordsAndPrints() throws Exception {
		assertEquals("0", code("openCashBox", "epno", "e1", "computerip", "pc1", "reason", "找零"));
		// The id the service reports as its maximum is the row just written.
		assertEquals(cashboxService.getMaxId(), n("SELECT id FROM branch_cashboxs WHERE reason='找零'"));
		assertEquals(1, n("SELECT COUNT(*) FROM printtask WHERE type='openCashBox'"));
	}

	@Test
	public void billAndTakingsQueries() throws Exception {
		checkOut(50);
		// Query dates are read from the dayvalue the check-out stored, not computed from the
		// clock.
		String day = day("branch_shifts");
		assertEquals(1, size("getBill", "epno", "e1", "payshift", 1, "paydate", day));
		// A table with no bills (B9) must give an empty list.
		assertEquals(0, size("getBill", "epno", "e1", "payshift", 1, "paydate", day, "tableno", "B9"));
		assertEquals(new BigDecimal("45.00"), ((Map<?, ?>) call("getBillAccount", biz("paydate", day)).get("object")).get("payamount"));
		assertEquals(new BigDecimal("45.00"), call("getBookAmount", biz("epno", "e1", "billshiftid", "" + shiftId())).get("amount"));
	}

	@Test
	public void shiftPaymentClosesShift() throws Exception {
		checkOut(50);
		// 42 under 现金 plus 3 under 会员卡 gives 45, equal to the book amount from the check-out, so
		// amount and realamount are both 45 and each declared row matches.
		assertEquals("0", code("shiftPayment", "epno", "e1", "paymentdetails", Arrays.asList(biz("pmname", "现金", "amount", 42),
				biz("pmname", "会员卡", "amount", 3))));
		assertEquals(1, n("SELECT COUNT(*) FROM branch_shifts WHERE state=1 AND amount=45 AND realamount=45 AND closeshifttype=1"));
		assertEquals(2, n("SELECT COUNT(*) FROM branch_shiftpayment WHERE amount=realamount"));
		// With that shift closed, a second hand-over answers 1504.
		assertEquals("1504", code("shiftPayment", "epno", "e1", "paymentdetails", Arrays.asList()));
	}

	@Test
	public void shiftPaymentRefusalsAndDifference() throws Exception {
		jdbc.update("INSERT INTO branch_shifts(epno, payshift, state) VALUES ('e1',1,0)");
		// A shift opened by hand while the seeded bill is still in state 0 answers 1505.
		assertEquals("1505", code("shiftPayment", "epno", "e1", "paymentdetails", Arrays.asList()));
		jdbc.update("UPDATE billlist SET billstate=3");
		// With the bill in state 3, the declared 10 differs from the booked 0. The call answers
		// 1503 yet still closes the shift with both figures stored.
		assertEquals("1503", code("shiftPayment", "epno", "e1", "paymentdetails", Arrays.asList(biz("pmname", "现金", "amount", 10))));
		assertEquals(1, n("SELECT COUNT(*) FROM branch_shifts WHERE state=1 AND amount=0 AND realamount=10"));
	}

	@Test
	public void shiftReportsAndState() throws Exception {
		checkOut(50);
		String id = "" + shiftId();
		// getMaxId returns the id as a String, hence the string form of shiftId.
		assertEquals(id, billshiftService.getMaxId());
		assertEquals("0", code("updateActiveByShift", "epno", "e1", "shift", 1, "type", 1));
		assertEquals(id, ((Map<?, ?>) call("getManagerInspect", biz()).get("object")).get("id").toString());
		assertEquals(2, size("getShiftPaymentInfo", "billshiftid", id));
		assertEquals("0", code("billShiftPrint", "billshiftid", id, "computerip", "pc1"));
		assertEquals("0", code("printerShiftSummary", "date", day("branch_shifts"), "computerip", "pc1"));
		// Each print call queues exactly one task of its own type.
		assertEquals(2, n("SELECT COUNT(*) FROM printtask WHERE type IN ('billShift','shiftSummary')"));
	}

	@Test
	public void withDrawMoneyAddAndList() throws Exception {
		// The add call uses epid and payshift while the list call uses waiterEpid and payShift;
		// each method's keys must match exactly.
		assertEquals("0", code("addWithDrawMoney", "type", 0, "epid", 7, "payshift", 1, "amount", 12.5, "reason", "买菜"));
		assertEquals(1, size("getWithDrawMoney", "type", 0, "waiterEpid", 7, "payShift", 1, "date", day("branch_moneylog")));
		assertEquals(withdrawmoneyService.getMaxId(), n("SELECT id FROM branch_moneylog WHERE amount=12.5"));
	}
}
