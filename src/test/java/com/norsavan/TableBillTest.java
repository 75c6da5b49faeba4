/*
 * Tests table and bill operations, both through gateway methods sent with call and through
 * BilllistService and TableService directly, then checks the rows left in the database with jdbc.
 * setUp empties the tables involved and seeds A01 and A02 under blid 1 and banquet table B01 under
 * blid 2. It also queues a success answer for each cloud path that merging, joining and cancelling
 * post to. Among the helpers, open must run before line, because line copies its billid and
 * tableno from an existing billlist row.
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

import com.norsavan.bean.CancleTableReq;
import com.norsavan.bean.JoinTableReq;
import com.norsavan.bean.MergeTableReq;
import com.norsavan.common.Utils;
import com.norsavan.model.Table;
import com.norsavan.service.BilllistService;
import com.norsavan.service.TableService;

public class TableBillTest extends BaseTest {

	@Autowired
	private BilllistService billlistService;

	@Autowired
	private TableService tableService;

	/**
	 * The cloud base URL ends in a slash, so sub-paths such as gw/ are appended to it directly.
	 */
	private final String url = cloud().url();

	@Before
	public void setUp() {
		clean("table", "billlist", "billdetailedlist", "billtableusing", "printtask", "discountscheme", "ogndiscountschemedishes");
		jdbc.update("INSERT INTO `table`(tableno, blid, banquetflag) VALUES ('A01',1,0),('A02',1,0),('B01',2,1)");
		for (String path : "table/merge.do gw/table/merge.do table/join.do table/cancle.do".split(" ")) {
			cloud().answer(path, "{\"code\":\"0\"}");
		}
	}

	private int n(String sql, Object... args) {
		// Spring's queryForObject throws if the query returns no row or more than one. Unboxing a
		// null result, such as SUM over no rows, throws NullPointerException.
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	private String code(String method, Object... kv) throws Exception {
		return (String) call(method, biz(kv)).get("code");
	}

	private int open(String tableno, int guests) throws Exception {
		assertEquals("0", code("openTable", "tableno", tableno, "guests", guests, "remark", "r"));
		// Reads the billid that the opened table now points to.
		return n("SELECT billid FROM `table` WHERE tableno=?", tableno);
	}

	private void line(int billid, int amount, int freeflag) {
		// The dish id is set equal to the amount, so the lines of 100, 20 and 10 are dishes 100,
		// 20 and 10. If no bill has that billid, nothing is inserted and no error is raised.
		jdbc.update("INSERT INTO billdetailedlist(billid, tableno, dishesid, count, price, amount, freeflag)"
				+ " SELECT billid, tableno, ?, 1, ?, ?, ? FROM billlist WHERE billid=?", amount, amount, amount, freeflag, billid);
	}

	private String amounts(int billid) {
		// Gives the two decimal columns as one string, such as "22.00/88.00".
		return jdbc.queryForObject("SELECT CONCAT(discountamount, '/', payamount) FROM billlist WHERE billid=?", String.class, billid);
	}

	@Test
	public void openTable() throws Exception {
		int billid = open("A01", 4);
		Map<String, Object> bill = jdbc.queryForMap("SELECT * FROM billlist WHERE billid=?", billid);
		assertEquals(Arrays.asList(4, 0, "r"), Arrays.asList(bill.get("guests"), bill.get("billstate"), bill.get("remark")));
		// The bill number is the day value with its dashes removed, followed by billid padded to
		// five digits; for example, billid 12 ends the number in 00012.
		assertEquals(bill.get("dayvalue").toString().replace("-", "") + String.format("%05d", billid), bill.get("billno"));
		assertEquals(1, billlistService.getAll().size());
		// Opening an already open table gives 0502, and opening an unknown table X9 gives 0501.
		assertEquals("0502", code("openTable", "tableno", "A01", "guests", 1));
		assertEquals("0501", code("openTable", "tableno", "X9", "guests", 1));
	}

	@Test
	public void useTable() throws Exception {
		assertEquals("0", code("useTable", "tableno", "A01", "computerip", "pos1"));
		// While pos1 holds A01, pos2 is refused with 0510. After pos1 calls again with type 0,
		// pos2 can take the table.
		assertEquals("0510", code("useTable", "tableno", "A01", "computerip", "pos2"));
		assertEquals("0", code("useTable", "tableno", "A01", "computerip", "pos1", "type", 0));
		assertEquals("0", code("useTable", "tableno", "A01", "computerip", "pos2"));
		assertEquals("0", code("table.unlock", "tableno", "A01"));
		// table.unlock leaves no rows at all in billtableusing.
		assertEquals(0, n("SELECT COUNT(*) FROM billtableusing"));
	}

	@Test
	public void changeTable() throws Exception {
		int billid = open("A01", 2);
		line(billid, 10, 0);
		join("A01", url);
		assertEquals("0502", code("changeTable", "tableno", "A01", "newtableno", "A01"));
		assertEquals("0", code("changeTable", "tableno", "A01", "newtableno", "A02"));
		// The LIKE pattern counts both the main bill and the joined A01-1 bill, which moved
		// together to A02.
		assertEquals(2, n("SELECT COUNT(*) FROM billlist WHERE tableno LIKE 'A02%'"));
		assertEquals(1, n("SELECT COUNT(*) FROM billdetailedlist WHERE tableno='A02'"));
		// Once the move is done, A01 is free at status 0 and adds nothing to the sum. The sum
		// equals billid when A02 holds the bill at status 1.
		assertEquals(billid, n("SELECT SUM(tablestatus*billid) FROM `table`"));
	}

	@Test
	public void mergeTable() throws Exception {
		int target = open("A01", 2);
		line(open("A02", 3), 30, 0);
		MergeTableReq req = (MergeTableReq) Utils.mapToObject(biz("tableno", "A01", "tablenos", Arrays.asList("A01")), MergeTableReq.class);
		// Merging A01 into itself gives 0508.
		assertEquals("0508", billlistService.mergeTable(req, url, url + "gw/", 0).get("code"));
		req.setTablenos(Arrays.asList("A02"));
		assertEquals("0", billlistService.mergeTable(req, url, url + "gw/", 0).get("code"));
		assertEquals(3, n("SELECT guests FROM billlist WHERE billid=?", target));
		// After the first merge the target bill shows 3 guests and an amount of 30, taken from
		// A02's single line.
		assertEquals(30, n("SELECT amount FROM billlist WHERE billid=?", target));
		// queryForObject requires exactly one bill on a freed table, and that bill must be at
		// state 3.
		assertEquals(3, n("SELECT billstate FROM billlist b JOIN `table` t ON t.tableno=b.tableno AND t.tablestatus=0"));
		// This merge posted to gw/table/merge.do, under the base given as the third argument.
		assertTrue(cloud().received("gw/table/merge.do").get(0).contains("A02"));
		open("A02", 4);
		billlistService.mergeTable(req, url, url, 1);
		// With A02 reopened for 4 guests and a last argument of 1, the target's guest count rises
		// from 3 to 7.
		assertEquals(7, n("SELECT guests FROM billlist WHERE billid=?", target));
	}

	private String join(String tableno, String u) throws Exception {
		// Builds the request object from the biz map and passes the same URL for both URL
		// arguments.
		return (String) billlistService.joinTable((JoinTableReq) Utils.mapToObject(biz("tableno", tableno), JoinTableReq.class), u, u).get("code");
	}

	private String cancel(String tableno, String u) throws Exception {
		return (String) billlistService.cancleTable((CancleTableReq) Utils.mapToObject(biz("tableno", tableno), CancleTableReq.class), u, u)
				.get("code");
	}

	@Test
	public void joinAndCancleTable() throws Exception {
		// Joining a table that has no open bill gives 0503, with a null URL.
		assertEquals("0503", join("A01", null));
		int billid = open("A01", 2);
		assertEquals("0", join("A01", url));
		// The joined sub-table is named A01-1, and its bill's parentbillid points to the main
		// bill.
		assertEquals(billid, n("SELECT parentbillid FROM billlist WHERE tableno='A01-1' AND billstate=0"));
		assertTrue(cloud().received("table/join.do").get(0).contains("A01-1"));
		// The main table cannot be cancelled while A01-1 is still open (0507).
		assertEquals("0507", cancel("A01", null));
		assertEquals("0", cancel("A01-1", url));
		line(billid, 10, 0);
		// A line with nothing returned blocks cancelling (0504). Once backcount equals its count
		// of 1, the cancel goes through.
		assertEquals("0504", cancel("A01", null));
		jdbc.update("UPDATE billdetailedlist SET backcount=1");
		assertEquals("0", cancel("A01", url));
		assertEquals(3, n("SELECT billstate FROM billlist b JOIN `table` USING(tableno) WHERE b.billid=? AND tablestatus=0", billid));
		// Four posts in all reached table/cancle.do by this point.
		assertEquals(4, cloud().received("table/cancle.do").size());
	}

	@Test
	public void cleanTable() throws Exception {
		int billid = open("A01", 2);
		// A bill still at state 0 cannot be cleaned (0506).
		assertEquals("0506", code("cleanTable", "tableno", "A01"));
		jdbc.update("UPDATE billlist SET billstate=1");
		assertEquals("0", code("cleanTable", "tableno", "A01"));
		assertEquals(2, n("SELECT billstate FROM billlist WHERE billid=?", billid));
		// Cleaning moves the bill to state 2 and leaves no table with a status or a billid.
		assertEquals(0, n("SELECT COUNT(*) FROM `table` WHERE tablestatus<>0 OR billid IS NOT NULL"));
	}

	@Test
	public void showUpdateAndPrintBill() throws Exception {
		line(open("A01", 2), 100, 0);
		assertEquals("0", code("updateTableBill", "tableno", "A01", "guests", 6, "waiter", "w2"));
		Map<String, Object> res = call("showTableBill", biz("tableno", "A01"));
		Map<?, ?> bill = (Map<?, ?>) res.get("object");
		// The tables field of the shown bill reads 1.
		assertEquals(Arrays.asList(6, "w2", 1), Arrays.asList(bill.get("guests"), bill.get("waiter"), bill.get("tables")));
		assertEquals(1, ((List<?>) res.get("list")).size());
		assertEquals("0", code("billPrint", "tableno", "A01", "computerip", "pos1"));
		// The billPrint task is written for pos1 and carries the bill number in its content.
		assertEquals(1, n("SELECT COUNT(*) FROM printtask WHERE computerip='pos1' AND type='billPrint' AND content LIKE ?",
				"%" + bill.get("billno") + "%"));
		assertEquals("0503", code("showTableBill", "tableno", "A02"));
	}

	@Test
	public void billDiscount() throws Exception {
		int billid = open("A01", 2);
		line(billid, 100, 0);
		line(billid, 20, 1);
		line(billid, 10, 0);
		// A rate of 120 is refused with 0511.
		assertEquals("0511", code("billDiscount", "tableno", "A01", "discountrate", 120));
		assertEquals("0", code("billDiscount", "tableno", "A01", "discountrate", 80));
		// At rate 80, the discount is 20% of 100+10, which is 22, and the pay amount is 110-22=88.
		// The free line of 20 counts in neither figure.
		assertEquals("22.00/88.00", amounts(billid));
		jdbc.update("INSERT INTO discountscheme(dsid, discountrate) VALUES (9, 90)");
		jdbc.update("INSERT INTO ogndiscountschemedishes(dsid, dishesid, discountrate) VALUES (9, 100, 50)");
		assertEquals("0", code("billDiscount", "tableno", "A01", "dsid", 9));
		// Under scheme 9, dish 100 is priced at its own rate of 50 and the rest at 90. That gives
		// a pay amount of 50+9=59 and a discount of 50+1=51, with the free line again left out.
		assertEquals("51.00/59.00", amounts(billid));
	}

	@Test
	public void tableReads() throws Exception {
		open("A01", 2);
		// tablestatus -1 lists both tables under blid 1, while status 1 with flag true lists only
		// the open table, with its billno filled in.
		assertEquals(2, ((List<?>) call("getTableByBlid", biz("blid", 1, "tablestatus", -1)).get("list")).size());
		List<?> open = (List<?>) call("getTableByBlid", biz("blid", 1, "tablestatus", 1, "flag", true)).get("list");
		assertTrue(open.size() == 1 && ((Map<?, ?>) open.get(0)).get("billno") != null);
		assertEquals("0501", code("getTableByTableno", "tableno", "X9"));
		// getBanquet returns Table model objects, not maps. Its first entry is the banquet table
		// B01.
		assertEquals("B01", ((List<Table>) call("getBanquet", biz()).get("list")).get(0).getTableno());
		assertEquals(3, ((List<?>) call("tablestatus", biz()).get("list")).size());
	}

	@Test
	public void shareTable() throws Exception {
		// Starting a share on a table with no open bill gives 0503.
		assertEquals("0503", code("sharestart", "tableno", "A01"));
		open("A01", 2);
		cloud().answer("share/start.do", "{\"code\":\"0\"}");
		assertEquals("0", code("sharestart", "tableno", "A01", "gatewayurl", url));
		assertTrue(cloud().received("share/start.do").get(0).contains("billno"));
		cloud().answer("share/status.do", "{\"code\":\"0\",\"object\":{\"status\":1}}");
		Map<String, Object> req = biz("tableno", "A01", "gatewayurl", url);
		assertEquals(1, ((Map<?, ?>) tableService.sharetablestatus(req).get("object")).get("status"));
		req.put("gatewayurl", url + "down/");
		// No answer is queued under the down/ base, so the status call does not succeed and
		// returns 0509.
		assertEquals("0509", tableService.sharetablestatus(req).get("code"));
	}
}
