/*
 * Covers sold-out marking of dishes and practices, member recharges and level changes, their
 * prints and the coupon charge commit, against the database and the cloud() server. setUp empties
 * the tables these features write. sellOff builds a request for operator 001 and hands it straight
 * to the service with a URL on the cloud() server, so each test decides whether that path answers.
 * Results are read from the reply map through list and get, or straight from the tables.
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

import com.norsavan.bean.SellOffReq;
import com.norsavan.service.BillgrantlogService;
import com.norsavan.service.CityPaymentService;
import com.norsavan.service.GuqingService;
import com.norsavan.service.GuqinglogService;
import com.norsavan.service.MembergradeService;

public class SellOffMemberTest extends BaseTest {

	/**
	 * BEGIN and END bracket every date the tests write, so the report queries see all rows.
	 */
	private static final String BEGIN = "2000-01-01", END = "2100-01-01";

	@Autowired
	private GuqingService guqingService;
	@Autowired
	private GuqinglogService guqinglogService;
	@Autowired
	private CityPaymentService cityPaymentService;
	@Autowired
	private MembergradeService membergradeService;
	@Autowired
	private BillgrantlogService billgrantlogService;

	@Before
	public void setUp() {
		clean("branch_guqing", "branch_guqinglog", "citypayment", "membergrade", "membershiplevelchg", "billgrantlog", "printtask");
	}

	/**
	 * type 0 marks dishes and type 1 marks practices, as the later queries with guqingtype 1 show;
	 * each item is a map of id, state and an optional count.
	 */
	private Map<String, Object> sellOff(String path, int type, Map<?, ?>... items) {
		SellOffReq req = new SellOffReq();
		req.setEpno("001");
		req.setType(type);
		req.setList(Arrays.asList(items));
		return guqingService.setSellOfnew(req, cloud().url() + path);
	}

	private static List<?> list(Map<String, Object> res) {
		return (List<?>) res.get("list");
	}

	/**
	 * Reads one key from the i-th row of the reply's list.
	 */
	private static Object get(Map<String, Object> res, int i, String key) {
		return ((Map<?, ?>) list(res).get(i)).get(key);
	}

	@Test
	public void setSellOfMarksCountsAndLogsEachChange() {
		// With no log rows, getMaxTime answers an empty string.
		assertEquals("", guqinglogService.getMaxTime());
		cloud().answer("eco.do", "{\"code\":\"0\"}");
		// The number of bodies already received is noted so only this test's three posts are
		// counted.
		int sent = cloud().received("eco.do").size();
		// State 1 marks and state 0 unmarks. After marking 5 and 6 (6 with count 3), then practice
		// 9, then unmarking 5, two rows remain, with 6 first and its count 3.
		assertEquals("0", sellOff("eco.do", 0, biz("id", 5, "state", 1), biz("id", 6, "state", 1, "count", 3)).get("code"));
		assertEquals("0", sellOff("eco.do", 1, biz("id", 9, "state", 1)).get("code"));
		assertEquals("0", sellOff("eco.do", 0, biz("id", 5, "state", 0)).get("code"));
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT dishesid, count FROM branch_guqing ORDER BY guqingid");
		assertEquals(2, rows.size());
		assertEquals(6, rows.get(0).get("dishesid"));
		assertEquals(0, new BigDecimal(3).compareTo((BigDecimal) rows.get(0).get("count")));
		assertEquals(2, guqingService.getAll().size());
		// Every change is logged, the unmark included, so there are 4 log rows and dish 5's latest
		// has state 0; getMaxTime then has the yyyy-MM-dd HH:mm:ss form.
		assertEquals(4, (int) jdbc.queryForObject("SELECT COUNT(*) FROM branch_guqinglog", Integer.class));
		assertEquals(0, (int) jdbc.queryForObject("SELECT state FROM branch_guqinglog WHERE dishesid=5 ORDER BY id DESC LIMIT 1", Integer.class));
		assertTrue(guqinglogService.getMaxTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		List<String> got = cloud().received("eco.do");
		assertEquals(sent + 3, got.size());
		assertTrue(got.get(got.size() - 1).contains("setSellOff"));
	}

	@Test
	public void sellOffListsNamesPrintAndOldDishes() throws Exception {
		clean("dishes", "menudishes", "menuscope", "menu", "reportcategory", "practice");
		jdbc.update("INSERT INTO reportcategory(rcid, rcname) VALUES (1,'热菜')");
		jdbc.update("INSERT INTO dishes(dishesid, dishesno, dishesname, rcid) VALUES (5,'05','鱼',1),(6,'06','虾',1),(7,'07','蟹',1),(8,'08','茶',2)");
		jdbc.update("INSERT INTO menu(menuid, menuname) VALUES (1,'午市'),(2,'晚市')");
		// Menu 1 has scope ptid NULL and menu 2 ptid -1. Dish 5 is in both menus under different
		// names, 7 is only in menu 2, and 8 is in category 2.
		jdbc.update("INSERT INTO menuscope(menuid, ptid) VALUES (1,NULL),(2,-1)");
		jdbc.update("INSERT INTO menudishes(menuid, dishesid, dname) VALUES (1,5,'清蒸鱼'),(1,6,'虾'),(1,8,'茶'),(2,5,'红烧鱼'),(2,7,'蟹')");
		jdbc.update("INSERT INTO practice(practiceid, practiceno, practicename) VALUES (1,'01','少辣'),(2,'02','不辣')");
		// 网关无应答：沽清照样记下
		assertEquals("0901", sellOff("nothere.do", 0, biz("id", 5, "state", 1), biz("id", 7, "state", 1), biz("id", 9, "state", 1)).get("code"));
		// Practice 2 is marked with count 4 while the path still does not answer.
		sellOff("nothere.do", 1, biz("id", 2, "state", 1, "count", 4));
		Map<String, Object> rc = biz("rcid", 1), marked = call("getSellOffDishesOrpractice", rc);
		// In category 1 two marked dishes are listed, the second without a count;
		// getSellOffDishesOrpractice with the same map returns only dish 5.
		assertEquals(2, list(call("getSellOffDishes", rc)).size());
		assertEquals(null, get(call("getSellOffDishes", rc), 1, "count"));
		assertEquals(1, list(marked).size());
		assertEquals(5, get(marked, 0, "dishesid"));
		// Setting guqingtype and type to 1 switches both queries to practices, with practice 2
		// first.
		rc.put("guqingtype", 1);
		rc.put("type", 1);
		assertEquals(2, list(call("getSellOffDishes", rc)).size());
		assertEquals(2, get(call("getSellOffDishesOrpractice", rc), 0, "practiceid"));
		// Dish 5 has one name per menu, and the second row carries menu 2's name.
		assertEquals("红烧鱼", get(call("getMenudishesDname", biz("dishesid", 5)), 1, "dname"));
		call("sellOffPrint", biz("rcid", 1, "epno", "001", "computerip", "ip"));
		String content = jdbc.queryForObject("SELECT content FROM printtask WHERE type='sellOff'", String.class);
		assertTrue(content.contains("热菜") && content.contains("鱼"));
		// Dish 9, which has no dishes row, is dropped, while 5 and 7 stay.
		guqingService.deleteForOldDishes();
		assertEquals(Arrays.asList(5, 7), jdbc.queryForList("SELECT dishesid FROM branch_guqing WHERE type=0 ORDER BY dishesid", Integer.class));
	}

	@Test
	public void rechargeListCancelAndRefusals() throws Exception {
		assertEquals("0", call("memberRecharge", biz("businessno", "R1", "memberno", "M1", "membername", "张",
				"cashmoney", 100, "freecashmoney", 20, "pmid", 1, "pmname", "现金", "epno", "001", "shift", 1)).get("code"));
		// The highest id is taken after the recharge so the cancel's effect on it can be measured.
		int id = cityPaymentService.getMaxId();
		// The cancel by operator 002 in shift 2 is accepted once; a second cancel of R1 answers
		// 0903 and an unknown R9 answers 0902.
		assertEquals("0", call("memberRechargeCancel", biz("businessno", "R1", "epno", "002", "shift", 2)).get("code"));
		assertEquals("0903", call("memberRechargeCancel", biz("businessno", "R1")).get("code"));
		assertEquals("0902", call("memberRechargeCancel", biz("businessno", "R9")).get("code"));
		// The cancel is a new row with state 1, free cash -20 and operator 002, and the highest id
		// grows by one, so the recharge row stays. Both rows are listed, and the cash sums to 100
		// - 100 = 0.
		Map<String, Object> cancel = jdbc.queryForMap("SELECT * FROM citypayment WHERE state=1");
		assertEquals(0, new BigDecimal(-20).compareTo((BigDecimal) cancel.get("freecashmoney")));
		assertEquals("002", cancel.get("epno"));
		assertEquals(id + 1, cityPaymentService.getMaxId());
		assertEquals(2, list(call("getMemberRecharge", biz("begintime", BEGIN, "endtime", END))).size());
		Map<String, Object> sums = call("reportMemberCityPayment", biz("begintime", BEGIN, "endtime", END));
		assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) get(sums, 0, "cashmoney")));
	}

	@Test
	public void levelChangeAddReportCancelAndSalespersonRule() throws Exception {
		Map<String, Object> chg = biz("memberno", "M1", "membername", "张", "mbgidold", 1, "mbgnameold", "普通",
				"mbgidnew", 2, "mbgnamenew", "金卡", "chgamount", 200, "chgpmid", 1, "chgremark", "", "chgshift", 1,
				"chgtype", 1, "chguserno", "001", "businessno", "B1", "managerepno", "009", "membercellphoneno", "138");
		// Without salespersonno the change is refused with code 1; with 005 it is stored and
		// reported.
		assertEquals("1", call("addMemberShipLevelChg", chg).get("code"));
		chg.put("salespersonno", "005");
		assertEquals("0", call("addMemberShipLevelChg", chg).get("code"));
		assertEquals("005", get(call("reportMemberShipLevelChg", biz("begintime", BEGIN, "endtime", END)), 0, "salespersonno"));
		// Cancelling by businessno B1 leaves the table empty.
		assertEquals("0", call("cancelMemberShipLevelChg", biz("businessno", "B1")).get("code"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM membershiplevelchg", Integer.class));
	}

	@Test
	public void memberGrade() throws Exception {
		jdbc.update("INSERT INTO membergrade(mbgid, mbgno, mbgname) VALUES (1,'01','金卡')");
		assertEquals("金卡", get(call("memberGrade", biz()), 0, "mbgname"));
	}

	@Test
	public void printsWriteTasks() throws Exception {
		// Each print call queues one task typed after itself for computerip ip, in call order; the
		// level-change content carries the cashopList text.
		call("printCityPayment", biz("computerip", "ip", "businessno", "R1", "cashmoney", 100));
		call("printCityPaymentCancel", biz("computerip", "ip", "businessno", "R1", "cashmoney", 100));
		call("printMemberShipLevelChg", biz("computerip", "ip", "memberno", "M1", "membername", "张",
				"mbgnamenew", "金卡", "chgamount", 200, "chguserno", "001", "coinop", 0, "storeop", 0, "cashopList", "现金:200"));
		call("printReportMemberShipLevelChg", biz("computerip", "ip", "begintime", BEGIN, "endtime", END));
		call("printReportMemberCityPayment", biz("computerip", "ip", "begintime", BEGIN, "endtime", END));
		assertEquals(Arrays.asList("cityPayment", "cityPaymentCancel", "memberShipLevelChg", "reportMemberShipLevelChg",
				"reportMemberCityPayment"), jdbc.queryForList("SELECT type FROM printtask WHERE computerip='ip' ORDER BY id", String.class));
		assertTrue(jdbc.queryForObject("SELECT content FROM printtask WHERE type='memberShipLevelChg'", String.class).contains("现金:200"));
	}

	@Test
	public void chargeCommitOrCancleLogsWhenGatewayFails() {
		// With the path answering, the commit returns 0, the request carries billno B1 and nothing
		// is logged, so getMaxId gives "0".
		cloud().answer("coupon/chargeCommitOrCancle.do", "{\"code\":\"0\",\"msg\":\"ok\"}");
		assertEquals("0", membergradeService.chargeCommitOrCancle(biz("gatewayUrl", cloud().url(), "billno", "B1")).get("code"));
		List<String> got = cloud().received("coupon/chargeCommitOrCancle.do");
		assertTrue(got.get(got.size() - 1).contains("B1"));
		assertEquals("0", billgrantlogService.getMaxId());
		// Under a path that does not answer, the call returns 0904 and billno B2 is written to
		// billgrantlog.
		assertEquals("0904", membergradeService.chargeCommitOrCancle(biz("gatewayUrl", cloud().url() + "x/", "billno", "B2")).get("code"));
		assertEquals("B2", jdbc.queryForObject("SELECT billno FROM billgrantlog WHERE id=" + billgrantlogService.getMaxId(), String.class));
	}
}
