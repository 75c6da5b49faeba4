/*
 * Stores take-out bills with their dish lines and reads them back. setTakeoutfoodbill upserts each
 * bill header, looks up its id, then replaces all detail rows for that id, all inside one
 * transaction. The read methods attach detail lines through withItems, which costs one extra query
 * per bill.
 */
package com.norsavan.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.TakeOutFoodReq;
import com.norsavan.model.Takeoutfoodbill;
import com.norsavan.model.Takeoutfoodbilldetailed;
import com.norsavan.service.TakeoutfoodbillService;

@Service
public class TakeoutfoodbillServiceImpl extends BaseService implements TakeoutfoodbillService {

	// 按平台订单号保存，已有的更新并重写明细
	@Override
	@Transactional
	public Map<String, Object> setTakeoutfoodbill(List<Takeoutfoodbill> list) {
		for (Takeoutfoodbill b : list) {
			// state defaults to 0 and ordertime to the current time when null. On a duplicate key
			// the existing row is overwritten, and VALUES() yields the value the insert would have
			// used, so a null state still writes 0.
			jdbcTemplate.update("INSERT INTO takeoutfoodbill(orderid, platform, state, consignee, phone, address, remark,"
					+ " amount, deliveryfee, payamount, ordertime) VALUES (?,?,COALESCE(?,0),?,?,?,?,?,?,?,COALESCE(?,NOW()))"
					+ " ON DUPLICATE KEY UPDATE platform=VALUES(platform), state=VALUES(state), consignee=VALUES(consignee),"
					+ " phone=VALUES(phone), address=VALUES(address), remark=VALUES(remark), amount=VALUES(amount),"
					+ " deliveryfee=VALUES(deliveryfee), payamount=VALUES(payamount), ordertime=VALUES(ordertime)",
					b.getOrderid(), b.getPlatform(), b.getState(), b.getConsignee(), b.getPhone(), b.getAddress(),
					b.getRemark(), b.getAmount(), b.getDeliveryfee(), b.getPayamount(), b.getOrdertime());
			// The upsert does not hand back the id of an updated row, so the id is read back by
			// orderid before any detail row is touched.
			Integer id = jdbcTemplate.queryForObject("SELECT id FROM takeoutfoodbill WHERE orderid=?", Integer.class,
					b.getOrderid());
			// Deleting first makes the incoming items the complete new set, so resending a bill
			// never duplicates its lines.
			jdbcTemplate.update("DELETE FROM takeoutfoodbilldetailed WHERE billid=?", id);
			for (Object o : b.getItems()) {
				Takeoutfoodbilldetailed d = (Takeoutfoodbilldetailed) o;
				// dishesid falls back to the first dishes row with the same dishesno, and amount
				// falls back to price times count; for example, price 12.5 and count 2 give 25.
				jdbcTemplate.update("INSERT INTO takeoutfoodbilldetailed(billid, dishesid, dishesno, dishesname, price, count, amount)"
						+ " VALUES (?, COALESCE(?, (SELECT dishesid FROM dishes WHERE dishesno=? LIMIT 1)), ?,?,?,?, COALESCE(?, ?*?))",
						id, d.getDishesid(), d.getDishesno(), d.getDishesno(), d.getDishesname(), d.getPrice(), d.getCount(),
						d.getAmount(), d.getPrice(), d.getCount());
			}
		}
		return ok();
	}

	@Override
	public Map<String, Object> getTakeOutBill(TakeOutFoodReq req) {
		StringBuilder sql = new StringBuilder("SELECT * FROM takeoutfoodbill WHERE 1=1");
		List<Object> args = new ArrayList<Object>();
		if (req.getStartdate() != null) {
			sql.append(" AND ordertime>=?");
			args.add(req.getStartdate());
		}
		if (req.getEnddate() != null) {
			// Adding one day makes the end date inclusive: every order time on the end day is
			// still earlier than the following midnight.
			sql.append(" AND ordertime<DATE_ADD(?, INTERVAL 1 DAY)");
			args.add(req.getEnddate());
		}
		if (req.getState() != null) {
			sql.append(" AND state=?");
			args.add(req.getState());
		}
		List<Takeoutfoodbill> bills = query(Takeoutfoodbill.class, sql.append(" ORDER BY ordertime DESC").toString(),
				args.toArray());
		for (Takeoutfoodbill b : bills) {
			withItems(b);
		}
		return ok("list", bills);
	}

	@Override
	public Map<String, Object> update(Takeoutfoodbill bill) {
		// Only state is changed. Zero affected rows means no bill has that id, which is reported
		// as 1001.
		if (jdbcTemplate.update("UPDATE takeoutfoodbill SET state=? WHERE id=?", bill.getState(), bill.getId()) == 0) {
			return result("1001", "外卖单不存在");
		}
		return ok();
	}

	@Override
	public Takeoutfoodbill getById(Integer id) {
		Takeoutfoodbill b = queryOne(Takeoutfoodbill.class, "SELECT * FROM takeoutfoodbill WHERE id=?", id);
		return b == null ? null : withItems(b);
	}

	/**
	 * Replaces the bill's items with its detail rows in id order and returns the same object, so
	 * getById can return it directly.
	 */
	private Takeoutfoodbill withItems(Takeoutfoodbill b) {
		b.setItems(query(Takeoutfoodbilldetailed.class, "SELECT * FROM takeoutfoodbilldetailed WHERE billid=? ORDER BY id", b.getId()));
		return b;
	}
}
