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
import com.norsavan.service.BilllistService;
import com.norsavan.service.TableService;

/** Issue 5: tables and bills. */
public class TableBillTest extends BaseTest {

	@Autowired
	private BilllistService billlistService;

	@Autowired
	private TableService tableService;

	@Before
	public void setUp() {
		clean("table", "billlist", "billdetailedlist", "billtableusing", "printtask");
		jdbc.update("INSERT INTO `table`(tableno, blid, tablestatus, banquetflag) VALUES ('A01',1,0,0),('A02',1,0,0),('B01',2,0,1)");
		for (String path : new String[] { "table/merge.do", "gw/table/merge.do", "table/join.do", "table/cancle.do" }) {
			cloud().answer(path, "{\"code\":\"0\"}");
		}
	}

	private int n(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	private String code(String method, Object... kv) throws Exception {
		return (String) call(method, biz(kv)).get("code");
	}

	private int open(String tableno, int guests) throws Exception {
		assertEquals("0", code("openTable", "tableno", tableno, "guests", guests, "waiter", "w1", "epno", "e1"));
		return n("SELECT billid FROM `table` WHERE tableno=?", tableno);
	}

	private void line(int billid, String tableno, int amount, int freeflag) {
		jdbc.update("INSERT INTO billdetailedlist(billid, tableno, dishesname, price, count, amount, freeflag) VALUES (?,?,'饭',?,1,?,?)",
				billid, tableno, amount, amount, freeflag);
	}

	@Test
	public void openTableMakesBillAndRefusesOpenOrUnknown() throws Exception {
		int billid = open("A01", 4);
		Map<String, Object> bill = jdbc.queryForMap("SELECT * FROM billlist WHERE billid=?", billid);
		assertEquals(Arrays.asList(4, 0), Arrays.asList(bill.get("guests"), bill.get("billstate")));
		assertEquals(bill.get("dayvalue").toString().replace("-", "") + String.format("%05d", billid), bill.get("billno"));
		assertEquals(1, n("SELECT tablestatus FROM `table` WHERE tableno='A01'"));
		assertEquals(1, billlistService.getAll().size());
		assertEquals("0502", code("openTable", "tableno", "A01", "guests", 1));
		assertEquals("0501", code("openTable", "tableno", "X9", "guests", 1));
	}

	@Test
	public void useTableRefusesOtherPosUntilReleasedOrUnlocked() throws Exception {
		assertEquals("0", code("useTable", "tableno", "A01", "computerip", "pos1"));
		assertEquals("0510", code("useTable", "tableno", "A01", "computerip", "pos2"));
		assertEquals("0", code("useTable", "tableno", "A01", "computerip", "pos1", "type", 0));
		assertEquals("0", code("useTable", "tableno", "A01", "computerip", "pos2"));
		assertEquals("0", code("table.unlock", "tableno", "A01"));
		assertEquals(0, n("SELECT COUNT(*) FROM billtableusing"));
	}

	@Test
	public void changeTableMovesBillLinesAndSubBills() throws Exception {
		int billid = open("A01", 2);
		line(billid, "A01", 10, 0);
		billlistService.joinTable(join("A01"), cloud().url(), cloud().url());
		assertEquals("0502", code("changeTable", "tableno", "A01", "newtableno", "A01"));
		assertEquals("0", code("changeTable", "tableno", "A01", "newtableno", "A02"));
		assertEquals(2, n("SELECT COUNT(*) FROM billlist WHERE tableno IN ('A02','A02-1')"));
		assertEquals(1, n("SELECT COUNT(*) FROM billdetailedlist WHERE tableno='A02'"));
		assertEquals(0, n("SELECT tablestatus FROM `table` WHERE tableno='A01'"));
		assertEquals(billid, n("SELECT billid FROM `table` WHERE tableno='A02'"));
	}

	@Test
	public void mergeTableMovesLinesSetsGuestsByTypeAndTellsCloud() throws Exception {
		int target = open("A01", 2);
		line(open("A02", 3), "A02", 30, 0);
		MergeTableReq req = new MergeTableReq();
		req.setTableno("A01");
		req.setTablenos(Arrays.asList("A01"));
		assertEquals("0508", billlistService.mergeTable(req, cloud().url(), cloud().url() + "gw/", 0).get("code"));
		req.setTablenos(Arrays.asList("A02"));
		assertEquals("0", billlistService.mergeTable(req, cloud().url(), cloud().url() + "gw/", 0).get("code"));
		assertEquals(3, n("SELECT guests FROM billlist WHERE billid=?", target));
		assertEquals(30, n("SELECT amount FROM billlist WHERE billid=?", target));
		assertEquals(1, n("SELECT COUNT(*) FROM billdetailedlist WHERE billid=? AND tableno='A01'", target));
		assertEquals(3, n("SELECT billstate FROM billlist WHERE tableno='A02'"));
		assertEquals(0, n("SELECT tablestatus FROM `table` WHERE tableno='A02'"));
		assertTrue(cloud().received("gw/table/merge.do").get(0).contains("A02"));
		assertTrue(cloud().received("table/merge.do").size() > 0);
		open("A02", 4);
		billlistService.mergeTable(req, cloud().url(), cloud().url(), 1);
		assertEquals(7, n("SELECT guests FROM billlist WHERE billid=?", target));
	}

	private static JoinTableReq join(String tableno) {
		JoinTableReq req = new JoinTableReq();
		req.setTableno(tableno);
		req.setGuests(2);
		return req;
	}

	private static CancleTableReq cancle(String tableno) {
		CancleTableReq req = new CancleTableReq();
		req.setTableno(tableno);
		return req;
	}

	@Test
	public void joinTableMakesSubBillAndCancelRefusesDishesOrSubBills() throws Exception {
		assertEquals("0503", billlistService.joinTable(join("A01"), null, null).get("code"));
		int billid = open("A01", 2);
		Map<String, Object> res = billlistService.joinTable(join("A01"), cloud().url(), cloud().url());
		assertEquals("0", res.get("code"));
		assertEquals(billid, n("SELECT parentbillid FROM billlist WHERE tableno='A01-1' AND billstate=0"));
		assertTrue(cloud().received("table/join.do").get(0).contains("A01-1"));
		assertEquals("0507", billlistService.cancleTable(cancle("A01"), null, null).get("code"));
		assertEquals("0", billlistService.cancleTable(cancle("A01-1"), cloud().url(), cloud().url()).get("code"));
		line(billid, "A01", 10, 0);
		assertEquals("0504", billlistService.cancleTable(cancle("A01"), null, null).get("code"));
		jdbc.update("UPDATE billdetailedlist SET backcount=1");
		assertEquals("0", billlistService.cancleTable(cancle("A01"), cloud().url(), cloud().url()).get("code"));
		assertEquals(3, n("SELECT billstate FROM billlist WHERE billid=?", billid));
		assertEquals(0, n("SELECT tablestatus FROM `table` WHERE tableno='A01'"));
		assertEquals(4, cloud().received("table/cancle.do").size());
	}

	@Test
	public void cleanTableFreesOnlyPaidTable() throws Exception {
		int billid = open("A01", 2);
		assertEquals("0506", code("cleanTable", "tableno", "A01"));
		jdbc.update("UPDATE billlist SET billstate=1");
		assertEquals("0", code("cleanTable", "tableno", "A01"));
		assertEquals(2, n("SELECT billstate FROM billlist WHERE billid=?", billid));
		assertEquals(0, n("SELECT COUNT(*) FROM `table` WHERE tablestatus<>0 OR billid IS NOT NULL"));
	}

	@Test
	public void showUpdateDiscountAndPrintBill() throws Exception {
		int billid = open("A01", 2);
		line(billid, "A01", 100, 0);
		line(billid, "A01", 20, 1);
		assertEquals("0", code("updateTableBill", "tableno", "A01", "guests", 6, "waiter", "w2"));
		assertEquals("0511", code("billDiscount", "tableno", "A01", "discountrate", 120));
		assertEquals("0", code("billDiscount", "tableno", "A01", "discountrate", 80));
		Map<String, Object> res = call("showTableBill", biz("tableno", "A01"));
		Map<?, ?> bill = (Map<?, ?>) res.get("object");
		assertEquals(6, bill.get("guests"));
		assertEquals("w2", bill.get("waiter"));
		assertEquals(20, ((Number) bill.get("discountamount")).intValue());
		assertEquals(80, ((Number) bill.get("payamount")).intValue());
		assertEquals(2, ((List<?>) res.get("list")).size());
		assertEquals("0", code("billPrint", "tableno", "A01", "computerip", "pos1"));
		assertTrue(jdbc.queryForObject("SELECT content FROM printtask WHERE computerip='pos1' AND type='billPrint'", String.class)
				.contains((String) bill.get("billno")));
		assertEquals("0503", code("showTableBill", "tableno", "A02"));
	}

	@Test
	public void tableReadsFilterByAreaStatusAndBanquet() throws Exception {
		open("A01", 2);
		assertEquals(2, ((List<?>) call("getTableByBlid", biz("blid", 1, "tablestatus", -1)).get("list")).size());
		List<?> open = (List<?>) call("getTableByBlid", biz("blid", 1, "tablestatus", 1, "flag", true)).get("list");
		assertEquals(1, open.size());
		assertTrue(((Map<?, ?>) open.get(0)).get("billno") != null);
		assertEquals("0501", code("getTableByTableno", "tableno", "X9"));
		assertEquals("B01", ((List<Map<?, ?>>) call("getBanquet", biz()).get("list")).get(0).get("tableno").toString());
		assertEquals(3, ((List<?>) call("tablestatus", biz()).get("list")).size());
	}

	@Test
	public void shareStartAndStatusGoThroughGateway() throws Exception {
		assertEquals("0503", code("sharestart", "tableno", "A01", "gatewayurl", cloud().url()));
		open("A01", 2);
		cloud().answer("share/start.do", "{\"code\":\"0\",\"msg\":\"ok\"}");
		assertEquals("0", code("sharestart", "tableno", "A01", "gatewayurl", cloud().url()));
		assertTrue(cloud().received("share/start.do").get(0).contains("billno"));
		cloud().answer("share/status.do", "{\"code\":\"0\",\"object\":{\"status\":1}}");
		Map<String, Object> req = biz("tableno", "A01", "gatewayurl", cloud().url());
		assertEquals(1, ((Map<?, ?>) tableService.sharetablestatus(req).get("object")).get("status"));
		req.put("gatewayurl", cloud().url() + "down/");
		assertEquals("0509", tableService.sharetablestatus(req).get("code"));
	}
}
