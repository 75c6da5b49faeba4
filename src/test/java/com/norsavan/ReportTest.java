/*
 * Checks the report service against a small fixed set of bills on two consecutive days, D and D2.
 * setUp writes payment methods, categories and areas, then four bills with their lines and
 * payments through the bill, line and pay helpers. Each test asks for a report through call with
 * the span built by span and checks totals. The print variants are checked by reading the JSON
 * queued in printtask for pc1, and reports pushed to the cloud() server are read back with sent.
 * Each expected figure follows from the fixture comment above setUp.
 */
package com.norsavan;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsavan.api.HelloController;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.ReportService;

public class ReportTest extends BaseTest {

	/**
	 * span always begins at D, so a span ending at D covers one day and one ending at D2 covers
	 * both.
	 */
	private static final String D = "2030-01-02", D2 = "2030-01-03";

	@Autowired
	private ReportService reportService;
	@Autowired
	private BillPriceService billPriceService;
	@Autowired
	private HelloController helloController;

	/**
	 * a, c and e keep the ids of bills A, C and E for tests that address single bills; B is only
	 * needed inside setUp.
	 */
	private int a, c, e;

	// A paid, area 1: d1 3 (1 back), d2 2 free; cash 15, wx 5. B cleaned, area 2: d1 1; cash 10. C open: d1 5 (2 back). E: D2
	@Before
	public void setUp() {
		clean("billlist", "billdetailedlist", "billpay", "printtask", "billreportb", "payment", "reportcategory", "businessloc");
		jdbc.update("INSERT INTO payment(pmid, pmname, mobileflag) VALUES (1,'cash',0),(2,'wx',1)");
		jdbc.update("INSERT INTO reportcategory(rcid, rcname) VALUES (10,'hot'),(20,'cold')");
		jdbc.update("INSERT INTO businessloc(blid, blname) VALUES (1,'hall'),(2,'room')");
		// Bill state 1 is paid, 2 cleaned and 0 open. A is in area 1 with 2 guests, amount 30 and
		// 10 free, so its payamount is 20.
		a = bill(1, D, 1, 2, 30, 10);
		line(a, 1, 3, 1, 0);
		line(a, 2, 2, 0, 1);
		pay(a, 1, 15);
		pay(a, 2, 5);
		int b = bill(2, D, 2, 3, 10, 0);
		line(b, 1, 1, 0, 0);
		pay(b, 1, 10);
		c = bill(0, D, 1, 1, 30, 0);
		line(c, 1, 5, 2, 0);
		e = bill(1, D2, 1, 4, 40, 0);
		line(e, 1, 4, 0, 0);
		pay(e, 2, 40);
	}

	/**
	 * Stores payamount as amount minus free, and returns the new bill's id by taking MAX(billid),
	 * so ids are taken to grow with each insert.
	 */
	private int bill(int state, String day, int blid, int guests, double amount, double free) {
		jdbc.update("INSERT INTO billlist(blid, guests, billstate, dayvalue, amount, freeamount, payamount)"
				+ " VALUES (?,?,?,?,?,?,?)", blid, guests, state, day, amount, free, amount - free);
		return jdbc.queryForObject("SELECT MAX(billid) FROM billlist", Integer.class);
	}

	// dish1: category 10, price 10; dish2: category 20, price 5
	private void line(int billid, int dish, int count, int back, int free) {
		// rcid is dish*10, so dish 1 falls in category 10 (hot) and dish 2 in 20 (cold). The line
		// amount counts only dishes not sent back: 3 with 1 back at 10 gives 20. All lines share
		// the reasons and user that the back and free reports check.
		int price = dish == 1 ? 10 : 5;
		jdbc.update("INSERT INTO billdetailedlist(billid, dishesid, dishesname, rcid, price, count, backcount, amount, freeflag,"
				+ " backreason, freereason, acceptuser) VALUES (?,?,?,?,?,?,?,?,?,'bad','vip','boss')", billid, dish, "d" + dish,
				dish * 10, price, count, back, (count - back) * price, free);
	}

	private void pay(int billid, int pmid, double amount) {
		jdbc.update("INSERT INTO billpay(billid, pmid, amount) VALUES (?,?,?)", billid, pmid, amount);
	}

	/**
	 * The caller's keys go in first and the fixed begindate D, enddate and computerIp pc1 are put
	 * over them, so kv cannot change those three.
	 */
	private static Map<String, Object> span(String end, Object... kv) {
		Map<String, Object> map = biz(kv);
		map.putAll(biz("begindate", D, "enddate", end, "computerIp", "pc1"));
		return map;
	}

	/**
	 * Compares any Number as a double within 0.001, so BigDecimal, Long and Integer results all
	 * fit.
	 */
	private static void eq(double expected, Object actual) {
		assertEquals(expected, ((Number) actual).doubleValue(), 0.001);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> res, String key) {
		// Asserts code 0 first, with the whole reply as the failure message, before handing back
		// the list under key.
		assertEquals(res.toString(), "0", res.get("code"));
		return (List<Map<String, Object>>) res.get(key);
	}

	/**
	 * Expects exactly one task of the type for pc1, since queryForObject fails on none or several.
	 */
	private JSONObject printed(String type) {
		return JSON.parseObject(jdbc.queryForObject("SELECT content FROM printtask WHERE type=? AND computerip='pc1'", String.class, type));
	}

	/**
	 * Takes the last body the server received at property/<report>.do and returns its list array.
	 */
	private static JSONArray sent(String report) {
		List<String> sent = cloud().received("property/" + report + ".do");
		return JSON.parseObject(sent.get(sent.size() - 1)).getJSONArray("list");
	}

	@Test
	public void saleReport() throws Exception {
		// On D only A and B count, because C is open. d1 has (3-1)+1 = 3 sold for 20+10 = 30, its
		// back amount is A's one returned dish at 10, and d2's free amount is A's 2 at 5.
		List<Map<String, Object>> dishes = list(call("getSaleReport", span(D)), "list");
		assertEquals(2, dishes.size());
		Map<String, Object> d1 = dishes.get(0), d2 = dishes.get(1);
		eq(3, d1.get("count"));
		eq(30, d1.get("amount"));
		eq(10, d1.get("backamount"));
		eq(10, d2.get("freeamount"));
		// type 1 groups by category over D..D2, so hot adds E's 40 to the 30 for 70.
		List<Map<String, Object>> cats = list(call("getSaleReport", span(D2, "type", 1)), "list");
		assertEquals("hot", cats.get(0).get("rcname"));
		eq(70, cats.get(0).get("amount"));
		// blid 2 keeps only B, a single row of 10.
		List<Map<String, Object>> area2 = list(call("getSaleReport", span(D, "blid", 2)), "list");
		eq(10, area2.get(0).get("amount"));
		assertEquals(1, area2.size());
		assertEquals(2, list(call("getSaleReportInfo", biz("dishesid", 1, "time", D, "blid", 0)), "list").size());
		call("dishesReportPrint", span(D));
		assertEquals(2, printed("dishesReport").getJSONArray("list").size());
	}

	@Test
	public void billReport() throws Exception {
		// Both variants must give the same answer: two bills, and payments grouped by method, cash
		// 15+10 = 25 and wx 5.
		for (String m : new String[] { "getBillReport", "getBillReportB" }) {
			Map<String, Object> res = call(m, span(D));
			assertEquals(2, list(res, "list").size());
			List<Map<String, Object>> pays = list(res, "paylist");
			eq(25, pays.get(0).get("amount"));
			eq(5, pays.get(1).get("amount"));
		}
		call("printBillReport", span(D));
		assertEquals(D, printed("billReport").getString("begindate"));
		// A's detail lists both of its payments; an unknown billid 0 answers 0801.
		assertEquals(2, list(call("getBillInfoReport", biz("billid", a)), "paylist").size());
		assertEquals("0801", call("getBillInfoReport", biz("billid", 0)).get("code"));
	}

	@Test
	public void backAndFreeDishes() throws Exception {
		// type 0 lists sent-back lines including open bill C, whose row comes second with 2 back
		// worth 20.
		List<Map<String, Object>> back = list(call("getBackInfoReport", span(D, "type", 0)), "list");
		assertEquals(2, back.size());
		eq(2, back.get(1).get("count"));
		eq(20, back.get(1).get("amount"));
		assertEquals("bad", back.get(0).get("reason"));
		// type 1 lists free lines; A's d2 carries reason vip and acceptuser boss.
		List<Map<String, Object>> free = list(call("getBackInfoReport", span(D, "type", 1)), "list");
		assertEquals("vip", free.get(0).get("reason"));
		assertEquals("boss", free.get(0).get("acceptuser"));
		call("printBackOrFreeDishesReport", span(D, "type", 1));
		assertEquals(1, printed("backOrFreeDishesReport").getJSONArray("list").size());
	}

	@Test
	public void businessIncome() throws Exception {
		// Income on D is two bills paying 20 and 10, so 30, with cash 25 as the first payment row
		// and the room area, bill B, at 10.
		Map<String, Object> res = call("getBusinessIncome", span(D));
		Map<?, ?> total = (Map<?, ?>) res.get("object");
		eq(2, total.get("billcount"));
		eq(30, total.get("payamount"));
		eq(25, list(res, "paylist").get(0).get("amount"));
		assertEquals("room", list(res, "arealist").get(1).get("blname"));
		eq(10, list(res, "arealist").get(1).get("payamount"));
		assertEquals(1, list(res, "categorylist").size());
		// The B print over D..D2 adds E, giving billcount 3.
		call("businessIncomePrintB", span(D2));
		assertEquals(3, printed("businessIncome").getJSONObject("object").getIntValue("billcount"));
	}

	@Test
	public void billQueryAndDailyToProperty() throws Exception {
		assertEquals(3, list(call("getBillQuery", span(D2)), "list").size());
		// GatewayApi adds the licence's (unreachable) cloud address
		assertEquals(2, list(call("getBusinessDaily", span(D2)), "list").size());
		cloud().answer("property/businessDaily.do", "{\"code\":\"0\"}");
		// Passing webUrl to the service directly pushes the daily and bill query data to the
		// cloud() server; the first daily row is D, with 2 bills and 30.
		reportService.getBusinessDaily(span(D2, "webUrl", cloud().url()));
		reportService.getBillQuery(span(D, "webUrl", cloud().url()));
		JSONObject day = sent("businessDaily").getJSONObject(0);
		assertEquals(D, day.getString("dayvalue"));
		assertEquals(2, day.getIntValue("billcount"));
		eq(30, day.getBigDecimal("payamount"));
		assertEquals(2, sent("billQuery").size());
	}

	@Test
	public void dayClosingAndTodayBills() throws Exception {
		// Building for D while C is open gives 30. After C is set to state 1 the rebuild counts 3
		// bills and 20+10+30 = 60, and queryForMap shows the rebuild leaves a single row.
		eq(30, ((Map<?, ?>) call("buildBillReportB", biz("dayvalue", D)).get("object")).get("payamount"));
		jdbc.update("UPDATE billlist SET billstate=1 WHERE billid=?", c);
		call("buildBillReportB", biz("dayvalue", D));
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM billreportb");
		eq(3, row.get("billcount"));
		eq(60, row.get("payamount"));
		// Moving E to the service's current date makes it the only bill returned for today.
		jdbc.update("UPDATE billlist SET dayvalue=? WHERE billid=?", billPriceService.getDate(), e);
		List<Map<String, Object>> today = list(call("getBillByToday", biz()), "list");
		assertEquals(e, today.get(0).get("billid"));
		assertEquals(1, today.size());
	}

	@Test
	public void mobilePayments() throws Exception {
		// Only A and E hold a payment whose method has mobileflag 1, and A's entry lists both of
		// its payments; validSaulPay returns the same count. Limited to D, only A's wx 5 remains.
		List<Map<String, Object>> bills = list(call("searchMobilePay", biz()), "list");
		assertEquals(2, bills.size());
		assertEquals(2, ((List<?>) bills.get(0).get("paylist")).size());
		assertEquals(bills.size(), list(helloController.validSaulPay(), "list").size());
		List<Map<String, Object>> pays = list(call("mobilePaymentInfoReport", span(D)), "list");
		eq(5, pays.get(0).get("amount"));
		assertEquals(1, pays.size());
	}

	@Test
	public void reprintSettledOrPreBill() throws Exception {
		// Settled A reprints as checkOut with its two payments. Open C answers 0803 until
		// prebillflag is set, and then prints as billPre with its one line.
		call("printBillCheckoutorPre", span(D, "billid", a));
		assertEquals(2, printed("checkOut").getJSONArray("pays").size());
		assertEquals("0803", call("printBillCheckoutorPre", span(D, "billid", c)).get("code"));
		jdbc.update("UPDATE billlist SET prebillflag=1 WHERE billid=?", c);
		call("printBillCheckoutorPre", span(D, "billid", c));
		assertEquals(1, printed("billPre").getJSONArray("lines").size());
		assertEquals("0801", call("printBillCheckoutorPre", biz("billid", 0)).get("code"));
	}

	@Test
	public void dishesSummary() throws Exception {
		// Asked without a date span; the summary's first entry must be d1 with count 3.
		call("printDishesSummary", biz("computerIp", "pc1"));
		JSONObject dish = printed("dishesSummary").getJSONArray("list").getJSONObject(0);
		assertEquals("d1", dish.getString("dishesname"));
		eq(3, dish.getBigDecimal("count"));
	}
}
