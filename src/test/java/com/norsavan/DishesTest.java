/*
 * Tests ordering and later changes to dish lines. Each test seeds its own bills and lines with
 * SQL, then calls the gateway, a service or the controller. bill and line return the newest ids by
 * MAX. line copies tableno from the bill row, so a line is created only when its bill exists.
 * Amounts are read back as generic Numbers and compared as doubles by eq. prints lists queued
 * print task types in insertion order, so a test can check which tickets a step produced.
 */
package com.norsavan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSON;
import com.norsavan.api.DishStatusController;
import com.norsavan.bean.DishesListBean;
import com.norsavan.bean.OrderDishesReq;
import com.norsavan.model.DishStatus;
import com.norsavan.service.KdsEventService;
import com.norsavan.service.OrderDishesService;

public class DishesTest extends BaseTest {

	@Autowired
	private DishStatusController controller;

	@Autowired
	private KdsEventService kds;

	@Autowired
	private OrderDishesService orderService;

	@Before
	public void setUp() {
		clean("billlist", "billdetailedlist", "printtask", "dish_status", "kds_weight", "branch_guqing", "dishes", "menuscope", "menudishes",
				"practice", "packagedetailed");
	}

	private int bill(String tableno, Integer parentbillid) {
		jdbc.update("INSERT INTO billlist(tableno, parentbillid, billstate) VALUES (?,?,0)", tableno, parentbillid);
		return jdbc.queryForObject("SELECT MAX(billid) FROM billlist", Integer.class);
	}

	private int line(int billid, int price, int count, int holdflag, int rcid) {
		jdbc.update("INSERT INTO billdetailedlist(billid, tableno, rcid, price, count, holdflag) SELECT billid, tableno, ?, ?, ?, ? FROM billlist"
				+ " WHERE billid=?", rcid, price, count, holdflag, billid);
		return jdbc.queryForObject("SELECT MAX(billdetailedid) FROM billdetailedlist", Integer.class);
	}

	private Object first(String sql, Object... args) {
		return jdbc.queryForObject(sql, Object.class, args);
	}

	private Object col(String col, int id) {
		return first("SELECT " + col + " FROM billdetailedlist WHERE billdetailedid=?", id);
	}

	private Object billCol(String col, int billid) {
		return first("SELECT " + col + " FROM billlist WHERE billid=?", billid);
	}

	private Object code(String method, Map<String, Object> biz) throws Exception {
		return call(method, biz).get("code");
	}

	private List<String> prints() {
		return jdbc.queryForList("SELECT type FROM printtask ORDER BY id", String.class);
	}

	private Map<String, Object> order(String tableno, Object... dishes) throws Exception {
		OrderDishesReq req = JSON.parseObject(JSON.toJSONString(biz("tableno", tableno, "dishesList", dishes)), OrderDishesReq.class);
		// Each dishesList entry is re-parsed from its string form into a DishesListBean before the
		// service is called.
		req.getDishesList().replaceAll(map -> JSON.parseObject(map.toString(), DishesListBean.class));
		return orderService.orderDishes(req);
	}

	private static List<Object> statuses(Map<String, Object> answer) {
		return ((List<Map<?, ?>>) answer.get("list")).stream().map(row -> row.get("status")).collect(Collectors.toList());
	}

	private static void eq(double expected, Object actual) {
		// Columns and aggregates come back as different Number types, so values are compared as
		// doubles with a small tolerance.
		assertEquals(expected, ((Number) actual).doubleValue(), 0.001);
	}

	@Test
	public void orderDishesAndRefusals() throws Exception {
		// Dish 1 costs 30 and branch_guqing limits it to a count of 2. Dish 2 is a package at 100
		// holding two of dish 3, and practice 5 adds 2.
		jdbc.update("INSERT INTO dishes(dishesid, dishesname, rcid) VALUES (1,'鸡',1),(2,'套餐',1),(3,'汤',2);"
				+ " INSERT INTO menuscope(menuid) VALUES (9); INSERT INTO menudishes(menuid, dishesid, price) VALUES (9,1,30),(9,2,100),(9,3,20);"
				+ " INSERT INTO practice(practiceid, practicename, price) VALUES (5,'加辣',2);"
				+ " INSERT INTO packagedetailed(pdid, dishesid, count) VALUES (2,3,2); INSERT INTO branch_guqing(type, dishesid, count) VALUES (0,1,2)");
		int b = bill("A1", null);
		// Two of dish 1 with practice 5 and one held package give three lines: dish 1, the package
		// and its dish 3 child.
		assertEquals(3, ((List<?>) order("A1", biz("dishesid", 1, "count", 2, "practiceList", asList(5)), biz("dishesid", 2, "count", 1,
				"holdflag", 1)).get("list")).size());
		// 2 × 30, plus 2 × 2 for the practice on each portion, plus 100 for the package, is 164;
		// the child line adds nothing.
		eq(164, billCol("amount", b));
		// The child takes count 2 from the package content and inherits the hold flag.
		eq(2, first("SELECT count FROM billdetailedlist WHERE dishesid=3 AND holdflag=1 AND parentid>0"));
		eq(0, first("SELECT COUNT(*) FROM printtask WHERE content LIKE '%套餐%'"));
		// Dish 1's allowance of 2 is used up, so this order fails with 0803 even though the
		// package comes first.
		assertEquals("0803", order("A1", biz("dishesid", 2, "count", 1), biz("dishesid", 1, "count", 1)).get("code"));
		assertEquals("0802", order("A9", biz("dishesid", 3, "count", 1)).get("code"));
		// Still three lines: neither refused order left any.
		eq(3, first("SELECT COUNT(*) FROM billdetailedlist"));
	}

	@Test
	public void weightSetsAmount() throws Exception {
		int fish = line(bill("A1", null), 80, 1, 0, 1);
		call("updateWeight", biz("list", asList(biz("billdetailedid", fish, "weight", 1.5))));
		// Price times weight: 80 × 1.5 = 120.
		eq(120, col("amount", fish));
		eq(160, ((Map<?, ?>) call("weighingDishes", biz("billdetailedid", fish, "weight", 2)).get("object")).get("amount"));
		jdbc.update("INSERT INTO kds_weight(billdetailedid, weight) VALUES (?, 0.5)", fish);
		// kdsWeight applies the pending 0.5 from kds_weight (80 × 0.5 = 40) and marks the row
		// state 1.
		kds.kdsWeight();
		eq(40, col("amount", fish));
		eq(1, first("SELECT state FROM kds_weight"));
		// Once the bill is in state 1, updateWeight leaves the amount at 40 and weighingDishes
		// answers 0805.
		jdbc.update("UPDATE billlist SET billstate=1");
		call("updateWeight", biz("list", asList(biz("billdetailedid", fish, "weight", 1))));
		assertEquals("0805", code("weighingDishes", biz("billdetailedid", fish, "weight", 1)));
		eq(40, col("amount", fish));
	}

	@Test
	public void transferDishes() throws Exception {
		int a = bill("A1", null), c = bill("A2", null), x = line(a, 30, 2, 0, 1);
		line(a, 2, 1, 0, 1);
		assertEquals("0", code("transferDishes", biz("sourceTableNo", "A1", "targetTableNo", "A2", "billDetailedList", asList(x))));
		// Line x (2 × 30 = 60) now belongs to A2's bill, and A1 keeps only its 2.
		assertEquals(c, col("billid", x));
		eq(2, billCol("amount", a));
		eq(60, billCol("amount", c));
		assertEquals("0802", code("transferDishes", biz("sourceTableNo", "A2", "targetTableNo", "A9", "billDetailedList", asList(x))));
	}

	@Test
	public void backPartAndRefuseMore() throws Exception {
		// x is 3 × 30 and y is 1 × 50; n sets the quantity asked back in the loop below.
		int b = bill("A1", null), x = line(b, 30, 3, 0, 1), y = line(b, 50, 1, 0, 1), n = 5;
		assertEquals("0", code("backDishes", biz("backDishesList", asList(biz("billdetailedid", x, "count", 2)), "backreason", "上错",
				"acceptuser", "M1")));
		eq(2, col("backcount", x));
		assertEquals("M1", col("acceptuser", x));
		// Returning 2 of x leaves 1 × 30 + 50 = 80.
		eq(80, billCol("amount", b));
		for (String method : asList("dishback", "backDishes")) {
			// n -= 3 asks for 2 of x's last 1 on the first pass and −1 on the second. Both answer
			// 0804, and y, listed first with no count, is not returned either.
			assertEquals("0804", code(method, biz("backDishesList", asList(biz("billdetailedid", y), biz("billdetailedid", x, "count",
					n -= 3)))));
			eq(0, col("backcount", y));
		}
	}

	@Test
	public void freeDiscountPriceAndGuestCheck() throws Exception {
		int b = bill("A1", null), x = line(b, 30, 2, 0, 1), y = line(b, 50, 1, 0, 1), z = line(b, 10, 1, 0, 1);
		// x is freed (2 × 30 = 60), y drops to 80% of 50 = 40 and z is repriced to 8, so payamount
		// is 40 + 8 = 48.
		call("freeDishes", biz("billdetailedid", x, "freereason", "老客"));
		call("discountDishes", biz("billdetailedid", y, "discountrate", 80));
		call("changePrice", biz("billdetailedid", z, "price", 8));
		eq(60, billCol("freeamount", b));
		eq(48, billCol("payamount", b));
		call("customerPrint", biz("tableno", "A1", "epno", "E1", "computerIp", "pos1"));
		assertEquals(asList("customerBill"), prints());
		assertEquals("0802", code("customerPrint", biz("tableno", "A9", "epno", "E1", "computerIp", "pos1")));
	}

	@Test
	public void openAndHurryHeld() throws Exception {
		int b = bill("A1", null), soup = line(b, 20, 1, 1, 1), cake = line(b, 10, 1, 1, 2), sent = line(b, 30, 1, 0, 1);
		// Only lines under report category 1 are released, so soup opens and cake (rcid 2) stays
		// held.
		call("openDishes", biz("tableno", "A1", "reportCategoryList", asList(1)));
		eq(0, col("holdflag", soup));
		// Hurrying leaves the held cake held; hurryOpenDishes is what releases it.
		call("hurryDishes", biz("billDetailedList", asList(sent, cake)));
		eq(1, col("holdflag", cake));
		call("hurryOpenDishes", biz("billDetailedList", asList(cake)));
		eq(0, col("holdflag", cake));
		// The release ticket, one hurry ticket, then cake's release ticket.
		assertEquals(asList("kitchenOrder", "kitchenHurry", "kitchenOrder"), prints());
	}

	@Test
	public void handleAllOrNone() throws Exception {
		int a = bill("A1", null), c = bill("A2", null), x = line(a, 30, 2, 0, 1), y = line(a, 50, 1, 0, 1);
		Map<String, Object> transfer = biz("sourceTableNo", "A1", "targetTableNo", "A2", "billDetailedList", asList(x));
		// y has only 1, so asking 2 back answers 0804, and the transfer in the same request is not
		// applied either: x stays on A1.
		assertEquals("0804", code("dish.handle", biz("transferDishesReq", transfer, "backDishesReq",
				biz("backDishesList", asList(biz("billdetailedid", y, "count", 2))))));
		assertEquals(a, col("billid", x));
		assertEquals("0", code("dish.handle", biz("transferDishesReq", transfer, "backDishesReq", biz("backDishesList",
				asList(biz("billdetailedid", y))), "freeDishesReqList", asList(biz("billdetailedid", x, "freereason", "庆生")))));
		// A1 ends at 0 with x moved and y returned; A2's 60 is all free because x was freed after
		// the move.
		eq(0, billCol("amount", a));
		eq(60, billCol("freeamount", c));
		// Freeing adds no ticket; only the transfer and the return print.
		assertEquals(asList("kitchenTransfer", "kitchenBack"), prints());
	}

	@Test
	public void dishStatusAndKitchenDisplay() throws Exception {
		// y sits on bill A1-1, whose parentbillid is the main bill, and it still shows in A1's
		// list.
		int main = bill("A1", null), x = line(main, 30, 1, 0, 1), y = line(bill("A1-1", main), 20, 1, 0, 1);
		call("startCookDishes", biz("billDetailedList", asList(x, y)));
		call("endCookDishes", biz("billDetailedList", asList(x)));
		// x has finished (2) and y is still cooking (1), in that order.
		assertEquals(asList(2, 1), statuses(call("dish.status.list", biz("tableNo", "A1"))));
		call("cleanCookDishes", biz());
		controller.updateDishStatus(JSON.parseObject("{billdetailedid:" + x + ",status:3}", DishStatus.class));
		// After cleanCookDishes y reads 0, while x holds the 3 set through the controller.
		assertEquals(asList(3, 0), statuses(controller.listDishStatus("A1")));
		// Line id 0 answers 0805.
		assertEquals("0805", code("dish.status.update", biz("billdetailedid", 0, "status", 3)));
	}
}
