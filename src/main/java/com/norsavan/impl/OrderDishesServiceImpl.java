/*
 * Records ordered dishes on a table's open bill. For each dish, order checks that the dish is on
 * the table's current menu, takes the amount off any sold-out limit, totals the chosen practices
 * and inserts a detail line plus one line per package component. After all dishes, the bill is
 * recounted, the new lines are read back, and those not on hold are sent to the kitchen printer.
 * The dishes are processed in request order, and the first refused dish stops the loop.
 */
package com.norsavan.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.BusinessException;
import com.norsavan.bean.DishesListBean;
import com.norsavan.bean.OrderDishesReq;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BilldetailedlistService;
import com.norsavan.service.MenuService;
import com.norsavan.service.OrderDishesService;

@Service
public class OrderDishesServiceImpl extends BaseService implements OrderDishesService {

	@Autowired
	private BilldetailedlistService billdetailedlistService;

	@Autowired
	private MenuService menuService;

	@Autowired
	private BillPriceService billPriceService;

	// 点菜：写入桌台未结账单(菜谱价、做法、套餐子项、等叫或送厨房)，重算账单
	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> orderDishes(OrderDishesReq req) throws Exception {
		Map<String, Object> bill = billdetailedlistService.openBill(req.getTableno());
		if (bill == null) {
			return result("0802", "桌台未开台");
		}
		// A bill with a parent bill takes its menu from the parent bill's table, so every linked
		// table orders from the same menu.
		Object parent = bill.get("parentbillid");
		String tableno = parent == null ? req.getTableno()
				: jdbcTemplate.queryForObject("SELECT tableno FROM billlist WHERE billid=?", String.class, parent);
		Integer menuid = menuService.getMenuid(tableno, billPriceService.getPtidNow());
		List<Integer> ids = new ArrayList<Integer>();
		try {
			for (Object dishes : req.getDishesList()) {
				// Collected ids keep insertion order: each dish's own line comes first, then its
				// package components.
				ids.addAll(order(bill, menuid, (DishesListBean) dishes, req.getEpno()));
			}
		} catch (BusinessException e) {
			// A BusinessException from any dish ends the request at that dish and is turned into a
			// refusal result.
			return BilldetailedlistServiceImpl.refuse(e);
		}
		// Recounting happens once, after all lines exist, so bill totals cover the whole order.
		billdetailedlistService.recount(bill.get("billid"));
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		for (Integer id : ids) {
			// Lines are read back after the recount, so the reply and the kitchen ticket show the
			// values stored for each line.
			Map<String, Object> line = jdbcTemplate.queryForMap("SELECT * FROM billdetailedlist WHERE billdetailedid=?", id);
			lines.add(line);
			// Only lines with holdflag 1 are kept off the kitchen ticket; any other value,
			// including null, is sent.
			if (!Integer.valueOf(1).equals(line.get("holdflag"))) {
				sent.add(line);
			}
		}
		billdetailedlistService.printKitchen("kitchenOrder", req.getComputerip(), req.getEpno(), sent, null);
		return ok("list", lines);
	}

	// 一个菜写成明细，套餐的子项(packagedetailed)价格为0，返回明细id
	private List<Integer> order(Map<String, Object> bill, Integer menuid, DishesListBean dishes, String epno) {
		List<Map<String, Object>> found = jdbcTemplate.queryForList("SELECT d.dishesid, d.dishesno, IFNULL(m.dname,d.dishesname) dishesname,"
				+ " d.rcid, m.price FROM menudishes m JOIN dishes d ON d.dishesid=m.dishesid WHERE m.menuid=? AND m.dishesid=?",
				menuid, dishes.getDishesid());
		if (found.isEmpty()) {
			throw new BusinessException("0806", "菜品不在当前菜谱中");
		}
		Map<String, Object> line = found.get(0);
		// The conditional UPDATE takes off stock only when enough remains. Zero rows updated means
		// either no limit row (not limited, so the order goes ahead) or too little stock, which
		// the COUNT tells apart. With 3 left and 5 ordered, nothing is updated, the row exists,
		// and 0803 is thrown.
		if (jdbcTemplate.update("UPDATE branch_guqing SET count=count-? WHERE type=0 AND dishesid=? AND count>=?",
				dishes.getCount(), dishes.getDishesid(), dishes.getCount()) == 0
				&& jdbcTemplate.queryForObject("SELECT COUNT(*) FROM branch_guqing WHERE type=0 AND dishesid=?", Integer.class,
						dishes.getDishesid()) > 0) {
			throw new BusinessException("0803", line.get("dishesname") + "已沽清");
		}
		// The practice ids are joined into one comma list for FIND_IN_SET; no practices gives an
		// empty string, which matches nothing, so practice is null and practiceamount is 0.
		String practiceids = dishes.getPracticeList() == null ? "" : StringUtils.join(dishes.getPracticeList(), ",");
		line.putAll(jdbcTemplate.queryForMap("SELECT GROUP_CONCAT(practicename ORDER BY practiceno) practice,"
				+ " COALESCE(SUM(price),0) practiceamount FROM practice WHERE FIND_IN_SET(practiceid, ?)", practiceids));
		line.put("count", dishes.getCount());
		line.put("weight", dishes.getWeight());
		line.put("remark", dishes.getRemark());
		Object holdflag = dishes.getHoldflag() == null ? 0 : dishes.getHoldflag();
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(insert(line, bill, holdflag, epno));
		// Component counts scale with the ordered count: 2 packages whose component count is 1
		// give a component line with count 2.
		for (Map<String, Object> item : jdbcTemplate.queryForList("SELECT pd.dishesid, d.dishesno, d.dishesname, d.rcid, pd.count*? count"
				+ " FROM packagedetailed pd JOIN dishes d ON d.dishesid=pd.dishesid WHERE pd.pdid=? ORDER BY d.dishesno",
				dishes.getCount(), dishes.getDishesid())) {
			// Each component points to the package's own line through parentid and shares its hold
			// flag, so they are held or sent together.
			item.put("parentid", ids.get(0));
			ids.add(insert(item, bill, holdflag, epno));
		}
		return ids;
	}

	private int insert(Map<String, Object> line, Map<String, Object> bill, Object holdflag, String epno) {
		line.put("billid", bill.get("billid"));
		line.put("tableno", bill.get("tableno"));
		line.put("discountrate", bill.get("discountrate"));
		line.put("holdflag", holdflag);
		line.put("epno", epno);
		line.put("ordertime", new Date());
		// The columns inserted are exactly the map's keys, so every key put into a line must be a
		// billdetailedlist column; the generated billdetailedid is returned.
		return new SimpleJdbcInsert(jdbcTemplate).withTableName("billdetailedlist").usingGeneratedKeyColumns("billdetailedid")
				.usingColumns(line.keySet().toArray(new String[0])).executeAndReturnKey(line).intValue();
	}
}
