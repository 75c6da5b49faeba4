package com.norsavan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.norsavan.api.DishStatusController;
import com.norsavan.model.DishStatus;
import com.norsavan.service.KdsEventService;

public class DishesTest extends BaseTest {

	@Autowired
	private DishStatusController dishStatusController;

	@Autowired
	private KdsEventService kdsEventService;

	@Before
	public void setUp() {
		clean("billlist", "billdetailedlist", "printtask", "dish_status", "kds_weight", "branch_guqing");
	}

	private int bill(String tableno, Integer parentbillid) {
		jdbc.update("INSERT INTO billlist(billno, tableno, parentbillid, billstate) VALUES (?,?,?,0)", "B" + tableno, tableno, parentbillid);
		return jdbc.queryForObject("SELECT MAX(billid) FROM billlist", Integer.class);
	}

	private int line(int billid, double price, double count, int holdflag, int rcid) {
		jdbc.update("INSERT INTO billdetailedlist(billid, tableno, dishesname, rcid, price, count, holdflag) SELECT billid, tableno, '鸡', ?, ?, ?, ?"
				+ " FROM billlist WHERE billid=?", rcid, price, count, holdflag, billid);
		return jdbc.queryForObject("SELECT MAX(billdetailedid) FROM billdetailedlist", Integer.class);
	}

	private Object col(String col, int id) {
		return jdbc.queryForObject("SELECT " + col + " FROM billdetailedlist WHERE billdetailedid=?", Object.class, id);
	}

	private Object billCol(String col, int billid) {
		return jdbc.queryForObject("SELECT " + col + " FROM billlist WHERE billid=?", Object.class, billid);
	}

	private List<String> prints() {
		return jdbc.queryForList("SELECT type FROM printtask ORDER BY id", String.class);
	}

	private static void eq(double expected, Object actual) {
		assertEquals(expected, ((Number) actual).doubleValue(), 0.001);
	}

	@Test
	public void weightSetsAmount() throws Exception {
		int b = bill("A1", null), fish = line(b, 80, 1, 0, 1);
		line(b, 2, 3, 0, 1);
		assertEquals("0", call("updateWeight", biz("list", asList(biz("billdetailedid", fish, "weight", 1.5)))).get("code"));
		eq(120, col("amount", fish));
		eq(126, billCol("payamount", b));
		eq(160, ((Map<?, ?>) call("weighingDishes", biz("billdetailedid", fish, "weight", 2)).get("object")).get("amount"));
		assertEquals("0805", call("weighingDishes", biz("billdetailedid", 0, "weight", 1)).get("code"));
		jdbc.update("INSERT INTO kds_weight(billdetailedid, weight) VALUES (?, 0.5)", fish);
		kdsEventService.kdsWeight();
		eq(40, col("amount", fish));
		eq(1, jdbc.queryForObject("SELECT state FROM kds_weight", Integer.class));
	}

	@Test
	public void transferMovesLinesAndRecounts() throws Exception {
		int a = bill("A1", null), c = bill("A2", null), x = line(a, 30, 2, 0, 1);
		line(a, 2, 1, 0, 1);
		assertEquals("0", call("transferDishes", biz("sourceTableNo", "A1", "targetTableNo", "A2", "billDetailedList", asList(x))).get("code"));
		assertEquals(c, col("billid", x));
		eq(2, billCol("amount", a));
		eq(60, billCol("amount", c));
		assertEquals(asList("kitchenTransfer"), prints());
		assertEquals("0802", call("transferDishes", biz("sourceTableNo", "A2", "targetTableNo", "A9", "billDetailedList", asList(x))).get("code"));
	}

	@Test
	public void backPartOfCountAndRefuseMore() throws Exception {
		int b = bill("A1", null), x = line(b, 30, 3, 0, 1), y = line(b, 50, 1, 0, 1);
		assertEquals("0", call("backDishes", biz("backDishesList", asList(biz("billdetailedid", x, "count", 2)), "backreason", "上错",
				"acceptuser", "M1")).get("code"));
		eq(2, col("backcount", x));
		assertEquals("M1", col("acceptuser", x));
		eq(80, billCol("amount", b));
		assertEquals(asList("kitchenBack"), prints());
		for (String method : asList("dishback", "backDishes")) {
			assertEquals("0804", call(method, biz("backDishesList", asList(biz("billdetailedid", y), biz("billdetailedid", x, "count", 2))))
					.get("code"));
			eq(0, col("backcount", y));
		}
	}

	@Test
	public void freeDiscountAndPrice() throws Exception {
		int b = bill("A1", null), x = line(b, 30, 2, 0, 1), y = line(b, 50, 1, 0, 1), z = line(b, 10, 1, 0, 1);
		call("freeDishes", biz("billdetailedid", x, "freereason", "老客", "acceptuser", "M1"));
		call("discountDishes", biz("billdetailedid", y, "discountrate", 80, "acceptuser", "M1"));
		assertEquals("0", call("changePrice", biz("billdetailedid", z, "price", 8, "acceptuser", "M2")).get("code"));
		eq(118, billCol("amount", b));
		eq(60, billCol("freeamount", b));
		eq(10, billCol("discountamount", b));
		eq(48, billCol("payamount", b));
		assertEquals("老客", col("freereason", x));
	}

	@Test
	public void openAndHurryHeldDishes() throws Exception {
		int b = bill("A1", null), soup = line(b, 20, 1, 1, 1), cake = line(b, 10, 1, 1, 2), sent = line(b, 30, 1, 0, 1);
		call("openDishes", biz("tableno", "A1", "reportCategoryList", asList(1)));
		eq(0, col("holdflag", soup));
		eq(1, col("holdflag", cake));
		call("hurryDishes", biz("billDetailedList", asList(sent, cake)));
		eq(1, col("holdflag", cake));
		call("hurryOpenDishes", biz("billDetailedList", asList(cake)));
		eq(0, col("holdflag", cake));
		assertEquals(asList("kitchenOrder", "kitchenHurry", "kitchenOrder"), prints());
		assertEquals(1, jdbc.queryForList("SELECT id FROM printtask WHERE type='kitchenHurry' AND content LIKE ?", "%\"billdetailedid\":" + sent
				+ ",%").size());
	}

	@Test
	public void handleIsAllOrNone() throws Exception {
		int a = bill("A1", null), c = bill("A2", null), x = line(a, 30, 2, 0, 1), y = line(a, 50, 1, 0, 1);
		Map<String, Object> transfer = biz("sourceTableNo", "A1", "targetTableNo", "A2", "billDetailedList", asList(x));
		assertEquals("0804", call("dish.handle", biz("transferDishesReq", transfer, "backDishesReq",
				biz("backDishesList", asList(biz("billdetailedid", y, "count", 2))))).get("code"));
		assertEquals(a, col("billid", x));
		assertEquals("0", call("dish.handle", biz("transferDishesReq", transfer, "backDishesReq", biz("backDishesList",
				asList(biz("billdetailedid", y))), "freeDishesReqList", asList(biz("billdetailedid", x, "freereason", "庆生")))).get("code"));
		eq(0, billCol("amount", a));
		eq(60, billCol("freeamount", c));
		assertEquals(asList("kitchenTransfer", "kitchenBack"), prints());
	}

	@Test
	public void customerPrint() throws Exception {
		line(bill("A1", null), 30, 2, 0, 1);
		assertEquals("0", call("customerPrint", biz("tableno", "A1", "epno", "E1", "computerIp", "pos1")).get("code"));
		assertEquals("customerBill", jdbc.queryForObject("SELECT type FROM printtask WHERE computerip='pos1' AND content LIKE '%BA1%'", String.class));
		assertEquals("0802", call("customerPrint", biz("tableno", "A9", "epno", "E1", "computerIp", "pos1")).get("code"));
	}

	@Test
	public void dishStatusAndKitchenDisplay() throws Exception {
		int main = bill("A1", null), x = line(main, 30, 1, 0, 1), y = line(bill("A1-1", main), 20, 1, 0, 1);
		call("startCookDishes", biz("billDetailedList", asList(x, y)));
		call("endCookDishes", biz("billDetailedList", asList(x)));
		List<?> list = (List<?>) call("dish.status.list", biz("tableNo", "A1")).get("list");
		eq(2, ((Map<?, ?>) list.get(0)).get("status"));
		eq(1, ((Map<?, ?>) list.get(1)).get("status"));
		call("cleanCookDishes", biz());
		DishStatus served = new DishStatus();
		served.setBilldetailedid(x);
		served.setStatus(3);
		assertEquals("0", dishStatusController.updateDishStatus(served).get("code"));
		list = (List<?>) dishStatusController.listDishStatus("A1").get("list");
		eq(3, ((Map<?, ?>) list.get(0)).get("status"));
		eq(0, ((Map<?, ?>) list.get(1)).get("status"));
		assertEquals("0805", call("dish.status.update", biz("billdetailedid", 0, "status", 3)).get("code"));
	}
}
