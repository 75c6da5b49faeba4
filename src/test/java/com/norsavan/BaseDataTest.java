/*
 * Integration tests that seed tables through JDBC and check how base data is read: the cache,
 * payments of the current store, the current period and business date, menus and dish lists,
 * lookup lists, table sharing through a fake cloud gateway, and discount scheme selection. setUp
 * wipes the shared tables, inserts store 7 with ognno S07 and clears the cache, so every test
 * starts from that one store. Most checks go through col, which passes a method name and biz
 * arguments to the inherited call and pulls one field out of each returned list entry.
 */
package com.norsavan;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.norsavan.model.Daycarryover;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.CacheService;
import com.norsavan.service.MenuService;

public class BaseDataTest extends BaseTest {

	/**
	 * Parameters set on this request affect the calls that follow. For example, posNo S07 versus
	 * S99 changes which payments come back.
	 */
	@Autowired private MockHttpServletRequest request;
	@Autowired private CacheService cacheService;
	@Autowired private BillPriceService billPriceService;
	@Autowired private MenuService menuService;

	/**
	 * The wiped tables must cover every table that a shared test writes, or rows would leak
	 * between tests. clearCache runs after the insert so that cached Organizations match the fresh
	 * row.
	 */
	@Before
	public void setUp() {
		clean("organizations", "payment", "paymenttypepercent", "daycarryover", "ognperiodscheme", "periodschemetime", "periodtime", "table",
				"billlist", "dishes", "menu", "menuscope", "menudishes", "practice", "dishespractice", "packagedetailed", "branch_guqing",
				"discountscheme", "ogndiscountschemetable", "ogndiscountschemeguesttype", "ogndiscountschemeperiodtime", "marketingprogram");
		// Store 7 is the one the tests treat as current: payments with ognid 7 are listed for
		// posNo S07, and ognperiodscheme is keyed by 7.
		sql("INSERT INTO organizations(ognid, ognno, merchantname) VALUES (7,'S07','老店')");
		cacheService.clearCache();
	}

	/**
	 * Positional ? placeholders take args in order.
	 */
	private void sql(String sql, Object... args) {
		jdbc.update(sql, args);
	}

	/**
	 * Returns clock time shifted by the given hours and truncated to seconds. For example, at
	 * 10:15:30.5, at(2) gives 12:15:30. It wraps at midnight, so at 23:00 at(2) gives 01:00. When
	 * the second is zero, LocalTime.toString drops it and prints only HH:mm.
	 */
	private static String at(int hours) {
		return LocalTime.now().plusHours(hours).withNano(0).toString();
	}

	/**
	 * fastjson's toJSON turns the elements of the answer's list, beans or maps, into JSON maps, so
	 * fields can be read by key whatever the element type.
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> answer) {
		return (List<Map<String, Object>>) JSON.toJSON(answer.get("list"));
	}

	/**
	 * Joins the chosen key of each list entry through List.toString. For example, rows with pmid 1
	 * and 2 give "[1, 2]", and prices print with two decimals, as "[55.00]".
	 */
	private String col(String method, String key, Object... biz) throws Exception {
		Map<String, Object> answer = call(method, biz(biz));
		// Any other code fails the test before the list is read, so col cannot be used to check
		// error answers.
		assertEquals("0", answer.get("code"));
		return list(answer).stream().map(m -> m.get(key)).collect(Collectors.toList()).toString();
	}

	@Test
	public void cacheKeepsStoreUntilCleared() {
		// REPLACE is used because setUp does not clean parametersetting or property, and a plain
		// INSERT could collide with earlier rows.
		sql("REPLACE INTO parametersetting VALUES (1,2)");
		sql("REPLACE INTO property VALUES (1,1,1)");
		assertEquals(2, (int) cacheService.getParameterSetting().getEcotype());
		assertEquals(1, (int) cacheService.getPropertys().getBillAB());
		assertEquals("老店", cacheService.getOrganizations().getMerchantname());
		sql("UPDATE organizations SET merchantname='新店'");
		// The renamed row is not seen, so getOrganizations answers from the cache instead of
		// rereading the table.
		assertEquals("老店", cacheService.getOrganizations().getMerchantname());
		cacheService.clearCache();
		assertEquals("新店", cacheService.getOrganizations().getMerchantname());
	}

	@Test
	public void paymentsOfThePosStore() throws Exception {
		// Payment 3 belongs to ognid 8, so it is left out for S07.
		sql("INSERT INTO payment(pmid, pmname, type, ognid) VALUES (1,'a',0,7),(2,'b',1,7),(3,'c',0,8)");
		request.setParameter("posNo", "S07");
		assertEquals("[1, 2]", col("getPayment", "pmid"));
		assertEquals("[2]", col("getPayment", "pmid", "type", "1"));
		request.setParameter("posNo", "S99");
		// An unknown posNo yields an empty list under code 0, not an error.
		assertEquals("[]", col("getPayment", "pmid"));
		// The answer of this call is ignored, and the next assertion checks its effect.
		call("addPaymenttypePercent", biz("list", JSON.parse("[{\"pmid\":2,\"percent\":30}]")));
		// Three rows come back although only one percent was added, and the rows without one read
		// 0.00.
		assertEquals("[0.00, 30.00, 0.00]", col("getPaymenttypePercent", "percent"));
	}

	@Test
	public void periodNowAndBusinessDate() throws Exception {
		// Store 7 uses period scheme 3, and the periodtime rows below belong to that scheme.
		sql("INSERT INTO ognperiodscheme VALUES (7,3)");
		sql("INSERT INTO periodschemetime VALUES (3,'s')");
		// ptid 2 runs past midnight (start after end) and holds now
		sql("INSERT INTO periodtime VALUES (1,3,'a',?,?),(2,3,'b',?,?)", at(1), at(2), at(-1), at(-2));
		// Worked at 10:00: period 1 runs from 11:00 to 12:00, while period 2 runs from 09:00
		// through midnight to 08:00, so only ptid 2 holds now.
		assertEquals(2, billPriceService.getPtidNow());
		// Both periods of scheme 3 come back nested under times in the first entry.
		assertEquals(2, ((List<?>) list(call("getPeriodTime", biz())).get(0).get("times")).size());
		// A carryover at midnight means the business date is today.
		sql("INSERT INTO daycarryover VALUES (7,'00:00:00')");
		assertEquals(LocalDate.now().toString(), billPriceService.getDate());
		// Moving the carryover to 23:59:59 makes any earlier clock time count toward the previous
		// business date.
		sql("UPDATE daycarryover SET dayvalue='23:59:59'");
		assertEquals(LocalDate.now().minusDays(1).toString(), billPriceService.getDate());
		// getCarryover returns Daycarryover beans rather than maps, so the element is cast
		// directly.
		Daycarryover carry = (Daycarryover) ((List<?>) call("getCarryover", biz()).get("list")).get(0);
		// GatewayApi compares it with the HH:mm clock
		assertTrue(new SimpleDateFormat("HH:mm").parse("23:59").before(carry.getDayvalue()));
	}

	/**
	 * Shared fixture with table A1 in blid 1 and ttid 1, three dishes, and menus of growing scope:
	 * 10 has no scope limits, 11 is for blid 1, and 12 is for blid 1, ttid 1 and ptid 99.
	 */
	private void menus() {
		sql("INSERT INTO `table`(tableno, blid, ttid) VALUES ('A1',1,1)");
		sql("INSERT INTO dishes(dishesid, dishesno, dishesname, rcid, price) VALUES (1,'01','a',1,50),(2,'02','b',1,40),(3,'03','c',2,80)");
		sql("INSERT INTO menu VALUES (10,'a'),(11,'b'),(12,'c')");
		sql("INSERT INTO menuscope(menuid, blid, ttid, ptid) VALUES (10,NULL,NULL,NULL),(11,1,NULL,NULL),(12,1,1,99)");
		// Menu 12 prices dish 1 at 45 and dish 2 at 35, while dish 3 is on no menu.
		sql("INSERT INTO menudishes(menuid, dishesid, price) VALUES (10,1,60),(11,1,55),(12,1,45),(12,2,35)");
		sql("INSERT INTO practice VALUES (5,'p5','辣',2)");
		sql("INSERT INTO dishespractice VALUES (1,5)");
		// A type 0 branch_guqing row with count 0 for dish 2 is what makes getDishes1 report
		// selloff 1 for it.
		sql("INSERT INTO branch_guqing(type, dishesid, count) VALUES (0,2,0)");
	}

	@Test
	public void menuOfTheTableAndPeriod() throws Exception {
		menus();
		// With ptid 5, menu 12 does not apply, so A1 falls back to blid menu 11 and dish 1 costs
		// 55.00.
		assertEquals("[55.00]", col("getMenuByTable", "price", "tableno", "A1", "ptid", 5));
		// Without a table, the unscoped menu 10 answers with 60.00.
		assertEquals("[60.00]", col("getMenu", "price"));
		// ptid 99 matches menu 12 exactly, so dishes 1 and 2 take its own prices.
		assertEquals("[45.00, 35.00]", col("getDishes", "price", "tableno", "A1", "ptid", 99));
		assertEquals("[0, 1]", col("getDishes1", "selloff", "tableno", "A1", "ptid", 99));
		assertEquals(1, ((List<?>) list(call("getDishes", biz("tableno", "A1", "ptid", 99))).get(0).get("practices")).size());
		assertEquals(1, ((List<?>) call("getDishes1", biz("tableno", "A1", "ptid", 99)).get("practices")).size());
		sql("INSERT INTO packagedetailed VALUES (3,1,1),(3,2,2)");
		// Package 3 lists dishes 1 and 2. Dish 1 takes A1's menu price 55.00, while dish 2, absent
		// from menu 11, keeps its dish price 40.00.
		assertEquals("[55.00, 40.00]", col("getPackageDetail", "price", "pdid", 3, "tableno", "A1"));
		// Dish 3 is left out of the print list, although the POS report and getDishesExt include
		// it.
		assertEquals("[1, 2]", col("getDishesForPrint", "dishesid"));
		assertEquals("[1, 2, 3]", col("getDishesForPosReport", "dishesid"));
		assertEquals("[辣]", col("getDishesPractice", "practicename", "dishesno", "01"));
		assertEquals("[01, 02, 03]", col("getDishesExt", "dishesno"));
	}

	@Test
	public void baseLists() throws Exception {
		// Only this test writes these tables, so it cleans them itself.
		clean("businessloc", "tabletype", "reportcategory", "dictionary", "billdetailedtmp");
		sql("INSERT INTO businessloc VALUES (1,'01','a'),(2,'02','b')");
		sql("INSERT INTO `table`(tableno, blid, tablestatus) VALUES ('A1',1,0),('A2',1,1)");
		// freecount counts tables with status 0 per location. Blid 1 has A1 free, A2 has status 1,
		// and blid 2 has no tables, which gives [1, 0].
		assertEquals("[1, 0]", col("getBusinessLoc", "freecount"));
		sql("INSERT INTO tabletype VALUES (1,'四人台')");
		assertEquals("[四人台]", col("getTableType", "ttname"));
		sql("INSERT INTO reportcategory VALUES (1,'01','热菜')");
		assertEquals("[热菜]", col("getMenuCategory", "rcname"));
		sql("INSERT INTO dictionary VALUES (1,1,'上错'),(2,2,'老客'),(3,3,'其他')");
		assertEquals("[上错]", col("getByDntype", "dnname", "dntype", 1));
		// getRcRemark sorts the dictionary rows into back and free lists, each of which holds one
		// row here.
		Map<String, Object> remark = call("getRcRemark", biz());
		assertEquals(1, ((List<?>) remark.get("back")).size());
		assertEquals(1, ((List<?>) remark.get("free")).size());
		sql("INSERT INTO practice VALUES (5,'p5','辣',2)");
		assertEquals("[辣]", col("getMenuPractice", "practicename"));
		sql("INSERT INTO billdetailedtmp(dishesno, price) VALUES ('09',10),('09',12)");
		// With two rows for dishesno 09, the answer carries 12.00, which is both the
		// later-inserted and the higher price.
		assertEquals("12.00", ((Map<?, ?>) call("tmpDishesPrice", biz("dishesno", "09")).get("object")).get("price").toString());
	}

	@Test
	public void shareTablePublishesToGateway() throws Exception {
		menus();
		String url = cloud().url();
		// The fake cloud is scripted to answer share.do with code 0 and data qr.
		cloud().answer("share.do", "{\"code\":\"0\",\"data\":\"qr\"}");
		assertEquals("qr", menuService.shareTable("A1", "pc9", url + "share.do").get("object"));
		// The posted body nests the table under table, so the tableno sent can be checked as A1.
		assertEquals("A1", JSON.parseObject(cloud().received("share.do").get(0)).getJSONObject("table").get("tableno"));
		// A table that does not exist answers with code 0401.
		assertEquals("0401", menuService.shareTable("Z9", "pc9", url + "share.do").get("code"));
		// A path with no scripted answer makes getDishes3 report code 1.
		assertEquals("1", menuService.getDishes3("A1", "pc9", url + "nobody.do").get("code"));
	}

	@Test
	public void discountSchemesThatApplyToTheBill() throws Exception {
		sql("INSERT INTO `table`(tableno, blid) VALUES ('A1',1)");
		// Schemes 1 to 4 and 7 are active with no end date. Scheme 5 has a past enddate and 6 has
		// state 0, so both drop out of every list.
		sql("INSERT INTO discountscheme(dsid, dsname, state, enddate) VALUES (1,'all',1,NULL),(2,'A1',1,NULL),(3,'vip',1,NULL),(4,'t',1,NULL),"
				+ "(5,'old',1,'2000-01-01'),(6,'off',0,NULL),(7,'B2',1,NULL)");
		sql("INSERT INTO ogndiscountschemetable VALUES (2,'A1'),(7,'B2')");
		sql("INSERT INTO ogndiscountschemeguesttype VALUES (3,1)");
		sql("INSERT INTO ogndiscountschemeperiodtime(dsid, starttime, endtime) VALUES (4,?,?)", at(1), at(2));
		// Without filters all five live schemes are listed, including the B2-bound 7 and the
		// time-bound 4.
		assertEquals("[1, 2, 3, 4, 7]", col("getDiscountScheme", "dsid"));
		// For A1, scheme 1 has no restriction and 2 is bound to A1. Scheme 7 is bound to B2, 3
		// needs guest type 1, and 4's window starts an hour from now, so those three drop out.
		assertEquals("[1, 2]", col("discountScheme", "dsid", "tableno", "A1"));
		// Passing guesttype 1 brings in scheme 3.
		assertEquals("[1, 2, 3]", col("discountScheme", "dsid", "tableno", "A1", "guesttype", 1));
		assertEquals("[1]", col("getDiscountGuest", "guesttype", "dsid", 3));
		// Program 1 is for blid 1 and running now, 2 belongs to blid 2, and 3 starts an hour
		// ahead, so only 1 applies to A1.
		sql("INSERT INTO marketingprogram(mpid, mpname, blid, starttime, endtime) VALUES (1,'mp',1,?,?),(2,'b2',2,NULL,NULL),(3,'t',NULL,?,?)",
				at(-1), at(1), at(1), at(2));
		assertEquals("[1]", col("marketProgramList", "mpid", "tableno", "A1"));
		// listBenefit is empty while A1 has no billlist row.
		assertEquals("[]", col("listBenefit", "name", "tableNo", "A1"));
		sql("INSERT INTO billlist(tableno, billstate) VALUES ('A1',0)");
		// Once the billlist row exists, the benefits name schemes all and A1 and program mp.
		assertEquals("[all, A1, mp]", col("listBenefit", "name", "tableNo", "A1"));
	}
}
