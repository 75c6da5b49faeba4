/*
 * Chooses the menu that applies to a table, business area, table type and time period, and returns
 * its dishes with menu prices, practices and sold-out state. Menu choice prefers the most specific
 * matching menuscope row. The table sharing methods build the same dish data as getDishes1, add
 * method, table and client fields, and publish it to a gateway, turning the gateway's reply into
 * this service's result format.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.bean.TablePriceBean;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.MenuService;

@Service
public class MenuServiceImpl extends BaseService implements MenuService {

	private static final Logger logger = LoggerFactory.getLogger(MenuServiceImpl.class);

	// 菜谱的菜品及菜谱价；guqingcount为沽清剩余数(未沽清为null)，selloff=1为已售完
	static final String DISHES = "SELECT d.dishesid, d.dishesno, IFNULL(m.dname,d.dishesname) dishesname, d.rcid, d.unit, m.price,"
			+ " d.packageflag, d.weighflag, g.count guqingcount, IF(g.count<=0,1,0) selloff FROM menudishes m JOIN dishes d ON d.dishesid=m.dishesid"
			+ " LEFT JOIN branch_guqing g ON g.type=0 AND g.dishesid=d.dishesid WHERE m.menuid=? ORDER BY d.rcid, d.dishesno";

	private static final String PRACTICES = "SELECT dp.dishesid, p.practiceid, p.practicename, p.price FROM dishespractice dp"
			+ " JOIN practice p ON p.practiceid=dp.practiceid";

	@Autowired
	private BillPriceService billPriceService;

	@Override
	public Integer getMenuid(String tableno, int ptid) {
		List<Map<String, Object>> table = jdbcTemplate.queryForList("SELECT blid, ttid FROM `table` WHERE tableno=?", tableno);
		// An unknown table falls back to null area and type, so only scopes with no area and no
		// table type can match.
		return table.isEmpty() ? menuid(null, null, ptid) : menuid(table.get(0).get("blid"), table.get(0).get("ttid"), ptid);
	}

	// 适用的菜谱：营业区、台类、时段为空表示不限，越具体越优先
	private Integer menuid(Object blid, Object ttid, int ptid) {
		// Because "x IS NULL" sorts false before true, a scope naming the area beats one naming
		// only the table type, which beats one naming only the period; among equals the lowest
		// menuid wins. A null area or type never equals a set column, so only unrestricted scopes
		// match it.
		List<Integer> list = jdbcTemplate.queryForList("SELECT menuid FROM menuscope WHERE (blid IS NULL OR blid=?) AND (ttid IS NULL OR ttid=?)"
				+ " AND (ptid IS NULL OR ptid=?) ORDER BY blid IS NULL, ttid IS NULL, ptid IS NULL, menuid LIMIT 1", Integer.class, blid, ttid, ptid);
		return list.isEmpty() ? null : list.get(0);
	}

	private Map<String, Object> menu(Integer menuid) {
		List<Map<String, Object>> menu = jdbcTemplate.queryForList("SELECT menuid, menuname FROM menu WHERE menuid=?", menuid);
		// When no menu applies, menuid is null, the object is null and the list is empty, because
		// "menuid=?" with null matches no row.
		Map<String, Object> map = ok("object", menu.isEmpty() ? null : menu.get(0));
		map.put("list", jdbcTemplate.queryForList(DISHES, menuid));
		return map;
	}

	@Override
	public Map<String, Object> getMenuByTable(TablePriceBean bean) {
		// Without a period in the request the current period is used.
		int ptid = bean.getPtid() == null ? billPriceService.getPtidNow() : bean.getPtid();
		// A table number takes priority; without one, the bean's business area and table type
		// choose the menu directly.
		return menu(bean.getTableno() == null ? menuid(bean.getBlid(), bean.getTtid(), ptid) : getMenuid(bean.getTableno(), ptid));
	}

	@Override
	public Map<String, Object> getMenuByPeriodTime(Integer menuid) {
		return menu(menuid == null ? menuid(null, null, billPriceService.getPtidNow()) : menuid);
	}

	@Override
	public Map<String, Object> getDishes(String tableno, int ptid) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList(DISHES, getMenuid(tableno, ptid));
		for (Map<String, Object> dishes : list) {
			// Practices are loaded with one query per dish; getDishes1 returns the same data with
			// a single query for the whole menu.
			dishes.put("practices", jdbcTemplate.queryForList(PRACTICES + " WHERE dp.dishesid=? ORDER BY p.practiceno", dishes.get("dishesid")));
		}
		return ok("list", list);
	}

	@Override
	public Map<String, Object> getDishes1(String tableno, int ptid) {
		Integer menuid = getMenuid(tableno, ptid);
		Map<String, Object> map = ok("list", jdbcTemplate.queryForList(DISHES, menuid));
		// Practices come back as one flat list sorted by dishesid, so the client has to group them
		// by dish.
		map.put("practices", jdbcTemplate.queryForList(PRACTICES + " JOIN menudishes m ON m.dishesid=dp.dishesid WHERE m.menuid=?"
				+ " ORDER BY dp.dishesid, p.practiceno", menuid));
		return map;
	}

	@Override
	public Map<String, Object> shareTable(String tableno, String computerip, String gatewayurl) {
		List<Map<String, Object>> table = jdbcTemplate.queryForList(
				"SELECT tableno, tablename, blid, seats, tablestatus FROM `table` WHERE tableno=?", tableno);
		// An unknown table is refused with 0401 before any menu data is built or sent.
		if (table.isEmpty()) {
			return result("0401", "房台不存在！");
		}
		Map<String, Object> body = shareBody("shareTable", tableno, computerip);
		body.put("table", table.get(0));
		return publish(gatewayurl, body);
	}

	@Override
	public Map<String, Object> getDishes3(String tableno, String computerip, String gatewayurl) {
		return publish(gatewayurl, shareBody("getDishes", tableno, computerip));
	}

	private Map<String, Object> shareBody(String method, String tableno, String computerip) {
		// Reusing getDishes1 and dropping code and msg turns a result map into a request body, so
		// the gateway gets only menu data and the added fields.
		Map<String, Object> body = getDishes1(tableno, billPriceService.getPtidNow());
		body.remove("code");
		body.remove("msg");
		body.put("method", method);
		body.put("tableno", tableno);
		body.put("computerip", computerip);
		return body;
	}

	// 发布到网关；网关拒绝时原样应答，连不上时应答1
	private Map<String, Object> publish(String gatewayurl, Map<String, Object> body) {
		try {
			Map<String, Object> res = postCloud(gatewayurl, body);
			// A code that reads "0" becomes a success carrying the gateway's data; any other reply
			// is passed back unchanged to the caller.
			return "0".equals(String.valueOf(res.get("code"))) ? ok("object", res.get("data")) : res;
		} catch (Exception e) {
			// Any exception, including one from reading a missing reply, is logged with the URL
			// and reported as code "1".
			logger.error("房台分享失败:" + gatewayurl, e);
			return result("1", "网关连接失败，请稍后再试！");
		}
	}

	@Override
	public Map<String, Object> getDishesExt() {
		return ok("list", jdbcTemplate.queryForList("SELECT dishesid, dishesno, imageurl, introduction FROM dishes ORDER BY dishesno"));
	}

	@Override
	public Map<String, Object> getDishesForReport() {
		// Only dishes that appear on at least one menu are listed, sorted by report category and
		// dish number.
		return ok("list", jdbcTemplate.queryForList(DishesServiceImpl.REPORT + " WHERE d.dishesid IN (SELECT dishesid FROM menudishes) ORDER BY d.rcid, d.dishesno"));
	}
}
