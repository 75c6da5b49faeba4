/*
 * Tests takeout orders: how they are saved, listed, updated and printed, how eco and weix orders
 * are polled from the cloud, and how gateway methods handle receipts, partial refunds and
 * cancellation notices. setUp empties the tables involved, seeds organisation 1 and dish 7
 * numbered D1, and points EcoService's gatewayUrl at the cloud. Each test queues cloud answers
 * before it calls a polling method. Most tests poll twice, so that their counts also show the
 * second fetch added no duplicate rows.
 */
package com.norsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.norsavan.model.Takeoutfoodbill;
import com.norsavan.service.EcoService;
import com.norsavan.service.WeixOrderService;

public class TakeOutTest extends BaseTest {

	@Autowired
	private EcoService eco;

	@Autowired
	private WeixOrderService weix;

	@Before
	public void setUp() {
		clean("takeoutfoodbill", "takeoutfoodbilldetailed", "ecosetting", "ecopartorder", "takeoutfoodnotice", "weixorder",
				"weixorderitem", "printtask", "billlist", "billdetailedlist", "table", "dishes");
		jdbc.update("INSERT IGNORE INTO organizations(ognid) VALUES (1)");
		jdbc.update("INSERT INTO dishes(dishesid, dishesno, dishesname) VALUES (7,'D1','饭')");
		// getTargetObject unwraps the Spring proxy. This makes setField write the bean's own field
		// rather than a field on the proxy instance.
		ReflectionTestUtils.setField(AopTestUtils.<Object>getTargetObject(eco), "gatewayUrl", cloud().url());
	}

	private int n(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> list(Map<String, Object> res) {
		// The cast is unchecked, so a wrong element type only surfaces as a ClassCastException
		// where an element is used.
		return (List<T>) res.get("list");
	}

	private static String last(String path) {
		List<String> got = cloud().received(path);
		// Throws IndexOutOfBoundsException if nothing has been received on that path.
		return got.get(got.size() - 1);
	}

	@Test
	public void takeOutBillSavedOnceListedAndUpdated() throws Exception {
		Map<String, Object> bill = biz("orderid", "T1", "state", 1, "ordertime", "2024-05-01 12:00:00", "items",
				Arrays.asList(biz("dishesname", "饭", "price", 10, "count", 1), biz("dishesname", "面", "price", 10, "count", 2)));
		call("setTakeOutBill", biz("list", Arrays.asList(bill)));
		// The first save stores 10×1 plus 10×2, which is 30.
		assertEquals(30, n("SELECT SUM(amount) FROM takeoutfoodbilldetailed"));
		bill.put("items", Arrays.asList(biz("dishesname", "饭", "price", 10, "count", 1)));
		call("setTakeOutBill", biz("list", Arrays.asList(bill)));
		// Saving order T1 again with one item leaves one bill and one detail row in total. The
		// items are replaced, not appended, and the bill is not duplicated.
		assertEquals(2, n("SELECT COUNT(*) FROM takeoutfoodbill") + n("SELECT COUNT(*) FROM takeoutfoodbilldetailed"));

		List<Takeoutfoodbill> bills = list(call("getTakeOutBill", biz("startdate", "2024-05-01", "enddate", "2024-05-01", "state", 1)));
		assertEquals(1, bills.get(0).getItems().size());
		// A start date one day later finds nothing.
		assertEquals(0, list(call("getTakeOutBill", biz("startdate", "2024-05-02"))).size());

		int id = bills.get(0).getId();
		assertEquals("0", call("updateTakeOutBill", biz("id", id, "state", 2)).get("code"));
		assertEquals(2, n("SELECT state FROM takeoutfoodbill"));
		// The id just past the only bill does not exist, and the call gives 1001.
		assertEquals("1001", call("updateTakeOutBill", biz("id", id + 1, "state", 2)).get("code"));
	}

	@Test
	public void takeOutBillPrints() throws Exception {
		jdbc.update("INSERT INTO takeoutfoodbill(id, orderid) VALUES (5,'T5')");
		jdbc.update("INSERT INTO takeoutfoodbilldetailed(billid, dishesname) VALUES (5,'饭')");
		call("takeOutFoodBillDeliveryPrint", biz("id", 5, "computerip", "ip"));
		call("takeOutFoodBillCheckOutPrint", biz("id", 5, "computerip", "ip", "type", 2));
		// A missing bill id gives 1001 and adds no print row, so rows 0 and 1 below are the two
		// prints, in id order.
		assertEquals("1001", call("takeOutFoodBillDeliveryPrint", biz("id", 6, "computerip", "ip")).get("code"));
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM printtask ORDER BY id");
		String c = (String) rows.get(0).get("content");
		assertEquals("takeOutFoodBillDelivery", rows.get(0).get("type"));
		assertTrue(c.contains("\"type\":1") && c.contains("饭"));
		assertEquals("takeOutFoodBillCheckOut", rows.get(1).get("type"));
		assertTrue(rows.get(1).get("content").toString().contains("\"type\":2"));
	}

	@Test
	public void ecoOrdersFetchedConfigKeptAndOrdersReceived() throws Exception {
		cloud().answer("eco/getOrder.do", "{'code':'0','list':[{'orderid':'E1','items':[{'dishesno':'D1','price':10,'count':2},"
				+ "{'dishesno':'X9','price':5,'count':1}]},{'orderid':'E2','items':[]}]}");
		eco.getEcoOrder();
		eco.getEcoOrder();
		// Dish number D1 is resolved to dish 7. queryForObject also proves that the second poll
		// stored D1 only once.
		assertEquals(7, n("SELECT dishesid FROM takeoutfoodbilldetailed WHERE dishesno='D1'"));
		gatewayApi.dishesUnDefined();
		// Only the unmatched dish number X9 is reported as undefined.
		assertTrue(last("eco/dishesUnDefined.do").contains("X9") && !last("eco/dishesUnDefined.do").contains("D1"));

		cloud().answer("eco/receiveOrder.do", "{'code':'1'}");
		cloud().answer("eco/receiveOrder.do", "{'code':'0'}");
		// The first queued cloud answer, code 1, makes the receipt of E1 fail with 1002.
		assertEquals("1002", call("receiveEcoOrder", biz("orderid", "E1")).get("code"));
		// A call without an orderid, made before any config is set, returns an empty list and
		// leaves both bills at state 0.
		assertEquals(0, list(call("receiveEcoOrder", biz())).size());
		assertEquals(2, n("SELECT COUNT(*) FROM takeoutfoodbill WHERE state=0"));
		call("setecoconfig", biz("isautoreceive", 1, "isonline", 1));
		call("setecoconfig", biz("isonline", 0));
		// The second call passes only isonline, and getecoconfig then reads 0 for it.
		assertEquals(0, call("getecoconfig", biz()).get("isonline"));
		assertEquals(Arrays.asList("E1", "E2"), list(call("receiveEcoOrder", biz())));
		assertEquals(2, n("SELECT COUNT(*) FROM takeoutfoodbill WHERE state=1"));
		// Receiving E1 again, now at state 1, gives 1001.
		assertEquals("1001", call("receiveEcoOrder", biz("orderid", "E1")).get("code"));
	}

	@Test
	public void partRefundAnsweredThroughTheGateway() throws Exception {
		jdbc.update("INSERT INTO takeoutfoodbill(orderid, payamount) VALUES ('P1',50)");
		cloud().answer("eco/getPartOrder.do", "{'code':'0','list':[{'refundid':'R1','orderid':'P1','amount':8},{'refundid':'R2','orderid':'P1','amount':5}]}");
		eco.getEcoPartOrder();
		eco.getEcoPartOrder();
		// The first pending refund listed is R1.
		Map<String, Object> p = (Map<String, Object>) list(call("getecopartorder", biz())).get(0);
		assertEquals("R1", p.get("refundid"));

		cloud().answer("eco/backPartOrder.do", "{'code':'1'}");
		cloud().answer("eco/backPartOrder.do", "{'code':'0'}");
		assertEquals("1", call("handleecopartorder", biz("id", p.get("id"), "agree", 1)).get("code"));
		// The cloud first answers 1, so the first agree fails. The retry succeeds and takes 8 off
		// 50, leaving 42.
		assertEquals("0", call("handleecopartorder", biz("id", p.get("id"), "agree", 1)).get("code"));
		assertEquals(42, n("SELECT payamount FROM takeoutfoodbill"));
		assertTrue(last("eco/backPartOrder.do").contains("R1"));

		int r2 = n("SELECT id FROM ecopartorder WHERE refundid='R2'");
		call("handleecopartorder", biz("id", r2, "agree", 0));
		// Declining R2 leaves the pay amount at 42, and no refund is pending afterwards.
		assertEquals(42, n("SELECT payamount FROM takeoutfoodbill"));
		assertEquals(0, list(call("getecopartorder", biz())).size());
	}

	@Test
	public void cancellationsBecomeNotices() throws Exception {
		jdbc.update("INSERT INTO takeoutfoodbill(orderid, state) VALUES ('C1',1)");
		cloud().answer("eco/getBackOrder.do", "{'code':'0','list':[{'orderid':'C1','reason':'顾客取消'}]}");
		eco.getEcoBackOrder();
		eco.getEcoBackOrder();
		// The cancelled order moves from state 1 to 3, still on a single row after two fetches.
		assertEquals(3, n("SELECT state FROM takeoutfoodbill"));
		List<Map<String, Object>> notices = list(call("eco.getBackorder", biz()));
		assertEquals("0", call("eco.updateBackorder", biz("id", notices.get(0).get("id"))).get("code"));
		assertEquals(0, list(call("eco.getBackorder", biz())).size());
		// An unknown notice id gives 1001.
		assertEquals("1001", call("eco.updateBackorder", biz("id", 999)).get("code"));
	}

	@Test
	public void weixOrdersFetchedAcceptedOntoTheBill() throws Exception {
		jdbc.update("INSERT INTO `table`(tableno, tablestatus) VALUES ('T8',0)");
		cloud().answer("wx/getOrder.do", "{'code':'0','list':[{'orderid':'W1','tableno':'T8','amount':30,'payamount':30,"
				+ "'items':[{'dishesid':7,'price':10,'count':3}]},{'orderid':'W2','tableno':'T8','payamount':12,'items':[]}]}");
		weix.weixOrder(cloud().url());
		weix.weixOrder(cloud().url());
		List<Map<String, Object>> orders = list(call("weixorder.query", biz("tableno", "T8")));
		// W2 carries no items, yet it is stored like W1. Two polls still give two orders.
		assertEquals(2, orders.size());
		assertEquals(1, ((List<?>) orders.get(0).get("items")).size());
		Object w1 = orders.get(0).get("id"), w2 = orders.get(1).get("id");

		call("weixorder.print", biz("id", w1, "computerIp", "ip"));
		assertTrue(jdbc.queryForObject("SELECT content FROM printtask WHERE type='weixorder'", String.class).contains("W1"));

		assertEquals("0", call("weixorder.ok", biz("id", w1, "tableno", "T8")).get("code"));
		// Accepting W1 opened the free table T8, so exactly one open table row holds the bill.
		int billid = n("SELECT billid FROM `table` WHERE tableno='T8' AND tablestatus=1");
		assertEquals(3, n("SELECT count FROM billdetailedlist"));
		// Accepting the same order twice gives 1001.
		assertEquals("1001", call("weixorder.ok", biz("id", w1, "tableno", "T8")).get("code"));
		jdbc.update("UPDATE billlist SET discountrate=50");
		assertEquals("0", call("weixorder.ok", biz("id", w2, "tableno", "T8", "editflag", 1, "weixitem",
				Arrays.asList(biz("dishesid", 7, "price", 12, "count", 2)))).get("code"));
		// W1 has already put 30 on the bill, so W2, edited to 2×12 with the bill at rate 50,
		// accounts for the other 12.
		assertEquals(42, n("SELECT payamount FROM billlist"));

		List<Map<String, Object>> wrong = list(call("weixorder.findWrong", biz("billid", billid)));
		assertEquals(1, wrong.size());
		// Only W2, the order edited on acceptance, is reported as wrong for this bill.
		assertEquals("W2", wrong.get(0).get("orderid"));
	}

	@Test
	public void weixOrderDeclined() throws Exception {
		jdbc.update("INSERT INTO weixorder(id, orderid, tableno) VALUES (3,'W3','T8')");
		// With the wrong table, the delete is refused with 1001 and the row stays.
		assertEquals("1001", call("weixorder.delete", biz("id", 3, "tableno", "T9")).get("code"));
		assertEquals("0", call("weixorder.delete", biz("id", 3, "tableno", "T8")).get("code"));
		assertEquals(0, n("SELECT COUNT(*) FROM weixorder"));
	}
}
