/*
 * Manages a table's lifecycle over billlist and the `table` row: open, change, merge, join as a
 * sub-bill, cancel and clean. It also shows, edits, discounts and prints the open bill. A table
 * row points to its bill through billid, and tablestatus 1 means open while 0 means free. Bill
 * states used here are 0 open, 1 settled, 2 cleaned, and 3, which is set when a bill is cancelled
 * or merged away. Totals are recomputed through BilldetailedlistService.recount, and merge, join
 * and cancel post a notice to both remote URLs.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.BusinessException;
import com.norsavan.bean.BillDiscountReq;
import com.norsavan.bean.BillPrintReq;
import com.norsavan.bean.CancleTableReq;
import com.norsavan.bean.ChangeTableReq;
import com.norsavan.bean.JoinTableReq;
import com.norsavan.bean.MergeTableReq;
import com.norsavan.bean.OpenTableReq;
import com.norsavan.bean.UpdateTableBillReq;
import com.norsavan.model.Table;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BilldetailedlistService;
import com.norsavan.service.BilllistService;

@Service
public class BilllistServiceImpl extends BaseService implements BilllistService {

	private static final Logger logger = LoggerFactory.getLogger(BilllistServiceImpl.class);

	@Autowired
	private BillPriceService billPriceService;

	@Autowired
	private BilldetailedlistService billdetailedlistService;

	@Transactional
	public Map<String, Object> openTable(OpenTableReq req) {
		Table table = table(req.getTableno());
		Map<String, Object> refusal = notFree(table, req.getTableno());
		if (refusal != null) {
			return refusal;
		}
		Map<String, Object> bill = newBill(req.getTableno(), null, table.getBlid(), req.getGuests(), req.getWaiter(), req.getEpno(),
				req.getRemark());
		// take's conditional update catches a race with another opener; its unchecked
		// BusinessException rolls back the bill inserted above.
		take(table, bill.get("billid"));
		return ok("object", bill);
	}

	@Transactional
	public Map<String, Object> changeTable(ChangeTableReq req) {
		Table from = table(req.getTableno());
		Table to = table(req.getNewtableno());
		if (!isOpen(from)) {
			return notOpen(req.getTableno());
		}
		Map<String, Object> refusal = notFree(to, req.getNewtableno());
		if (refusal != null) {
			return refusal;
		}
		int billid = from.getBillid();
		// The old table prefix is swapped and any suffix kept. Example: moving "A1" to "B2" turns
		// sub-bill "A1-2" into "B2-2" because SUBSTRING starts after the old number's length.
		jdbcTemplate.update("UPDATE billlist SET tableno=CONCAT(?, SUBSTRING(tableno, ?)), blid=? WHERE billid=? OR parentbillid=? AND billstate=0",
				to.getTableno(), from.getTableno().length() + 1, to.getBlid(), billid, billid);
		// Detail lines copy the new table number from their bills after the rename above.
		jdbcTemplate.update("UPDATE billdetailedlist d JOIN billlist b ON b.billid=d.billid SET d.tableno=b.tableno WHERE b.billid=? OR b.parentbillid=? AND b.billstate=0",
				billid, billid);
		// The source is freed before the target is taken; take throws if the target was taken in
		// the meantime, rolling back the move.
		free(from);
		take(to, billid);
		return ok();
	}

	@Transactional
	public Map<String, Object> mergeTable(MergeTableReq req, String webAdd, String gatewayUrl, int type) {
		Table to = table(req.getTableno());
		if (!isOpen(to)) {
			return notOpen(req.getTableno());
		}
		// The target itself must not appear among the tables being merged into it.
		if (req.getTablenos() == null || req.getTablenos().isEmpty() || req.getTablenos().contains(req.getTableno())) {
			return result("0508", "并台台位不正确！");
		}
		List<Table> froms = new ArrayList<Table>();
		for (String tableno : req.getTablenos()) {
			Table from = table(tableno);
			if (!isOpen(from)) {
				return notOpen(tableno);
			}
			if (hasSubBills(from.getBillid())) {
				return subBillsOpen(tableno);
			}
			froms.add(from);
		}
		// Type 1 adds up the guests and any other type keeps the largest count. Example: a target
		// with 4 guests and sources with 2 and 6 gives 12 or 6.
		int sum = guests(to.getBillid());
		int max = sum;
		for (Table from : froms) {
			int guests = guests(from.getBillid());
			sum += guests;
			max = Math.max(max, guests);
			jdbcTemplate.update("UPDATE billdetailedlist SET billid=?, tableno=? WHERE billid=?", to.getBillid(), to.getTableno(), from.getBillid());
			// Source bills end in state 3 with a close time, and their lines now belong to the
			// target bill.
			jdbcTemplate.update("UPDATE billlist SET billstate=3, closetime=? WHERE billid=?", new Date(), from.getBillid());
			free(from);
		}
		jdbcTemplate.update("UPDATE billlist SET guests=? WHERE billid=?", type == 1 ? sum : max, to.getBillid());
		billdetailedlistService.recount(to.getBillid());
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("tableno", req.getTableno());
		body.put("tablenos", req.getTablenos());
		body.put("billid", to.getBillid());
		// notice logs failures instead of throwing them, so a failed notification does not undo
		// the merge.
		notice(webAdd, gatewayUrl, "table/merge.do", body);
		return ok();
	}

	@Transactional
	public Map<String, Object> joinTable(JoinTableReq req, String webAdd, String gatewayUrl) {
		Table table = table(req.getTableno());
		if (!isOpen(table)) {
			return notOpen(req.getTableno());
		}
		// Sub-bills are numbered by counting all earlier sub-bills in any state. Example: two
		// existing ones give "A1-3"; the sub-bill does not take the table row.
		int n = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM billlist WHERE parentbillid=?", Integer.class, table.getBillid());
		Map<String, Object> bill = newBill(req.getTableno() + "-" + (n + 1), table.getBillid(), table.getBlid(), req.getGuests(),
				req.getWaiter(), req.getEpno(), null);
		notice(webAdd, gatewayUrl, "table/join.do", bill);
		return ok("object", bill);
	}

	@Transactional
	public Map<String, Object> cancleTable(CancleTableReq req, String webAdd, String gatewayUrl) {
		Map<String, Object> bill = billdetailedlistService.openBill(req.getTableno());
		if (bill == null) {
			return notOpen(req.getTableno());
		}
		Object billid = bill.get("billid");
		// Only lines with count above backcount block cancelling, so a table whose dishes were all
		// returned can still be cancelled.
		if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM billdetailedlist WHERE billid=? AND count>backcount", Integer.class, billid) > 0) {
			return result("0504", "台位" + req.getTableno() + "已点菜，不能撤台！");
		}
		if (hasSubBills(billid)) {
			return subBillsOpen(req.getTableno());
		}
		jdbcTemplate.update("UPDATE billlist SET billstate=3, closetime=? WHERE billid=?", new Date(), billid);
		jdbcTemplate.update("UPDATE `table` SET tablestatus=0, billid=NULL WHERE billid=?", billid);
		notice(webAdd, gatewayUrl, "table/cancle.do", bill);
		return ok();
	}

	@Transactional
	public Map<String, Object> cleanTable(CancleTableReq req) {
		Table table = table(req.getTableno());
		// Cleaning requires the table's own bill to be settled (state 1); a missing table or bill
		// gives the same 0506 answer.
		if (table == null || table.getBillid() == null || jdbcTemplate.queryForObject(
				"SELECT COUNT(*) FROM billlist WHERE billid=? AND billstate=1", Integer.class, table.getBillid()) == 0) {
			return result("0506", "台位" + req.getTableno() + "未结账！");
		}
		if (hasSubBills(table.getBillid())) {
			return subBillsOpen(req.getTableno());
		}
		// Moves the bill and its settled sub-bills from state 1 to 2, leaving other states
		// untouched.
		jdbcTemplate.update("UPDATE billlist SET billstate=2 WHERE (billid=? OR parentbillid=?) AND billstate=1", table.getBillid(), table.getBillid());
		free(table);
		return ok();
	}

	public Map<String, Object> showTableBill(String tableno) {
		Map<String, Object> bill = billdetailedlistService.openBill(tableno);
		if (bill == null) {
			return notOpen(tableno);
		}
		Map<String, Object> map = ok("object", bill);
		map.put("list", jdbcTemplate.queryForList("SELECT * FROM billdetailedlist WHERE billid=? ORDER BY billdetailedid", bill.get("billid")));
		return map;
	}

	public Map<String, Object> updateTableBill(UpdateTableBillReq req) {
		// COALESCE keeps the stored guests, waiter and remark when the request leaves them null,
		// while tables is written as given. Zero updated rows means no open bill.
		int n = jdbcTemplate.update("UPDATE billlist SET guests=COALESCE(?, guests), waiter=COALESCE(?, waiter), remark=COALESCE(?, remark),"
				+ " tables=? WHERE tableno=? AND billstate=0", req.getGuests(), req.getWaiter(), req.getRemark(), req.getTables(), req.getTableno());
		return n == 0 ? notOpen(req.getTableno()) : ok();
	}

	@Transactional
	public Map<String, Object> billDiscount(BillDiscountReq req) {
		Map<String, Object> bill = billdetailedlistService.openBill(req.getTableno());
		if (bill == null) {
			return notOpen(req.getTableno());
		}
		// With a dsid the rate comes from discountscheme: singleResult gives null for no row and
		// throws for several. Otherwise the request's rate is used.
		BigDecimal rate = req.getDsid() == null ? req.getDiscountrate() : DataAccessUtils.singleResult(
				jdbcTemplate.queryForList("SELECT discountrate FROM discountscheme WHERE dsid=?", BigDecimal.class, req.getDsid()));
		// The rate is a percentage of the price in 0..100, as recount applies (100-rate)/100 off.
		// Example: 88 takes 12% off.
		if (rate == null || rate.signum() < 0 || rate.compareTo(BigDecimal.valueOf(100)) > 0) {
			return result("0511", "折扣不正确！");
		}
		Object billid = bill.get("billid");
		// A per-dish rate from the scheme overrides the bill rate, and free lines are skipped. A
		// null dsid matches no scheme row, so every line gets the bill rate.
		jdbcTemplate.update("UPDATE billdetailedlist d LEFT JOIN ogndiscountschemedishes x ON x.dsid=? AND x.dishesid=d.dishesid"
				+ " SET d.discountrate=COALESCE(x.discountrate, ?) WHERE d.billid=? AND d.freeflag=0", req.getDsid(), rate, billid);
		jdbcTemplate.update("UPDATE billlist SET discountrate=?, dsid=? WHERE billid=?", rate, req.getDsid(), billid);
		billdetailedlistService.recount(billid);
		// The bill is re-read so the response carries the totals recount just wrote.
		return ok("object", billdetailedlistService.openBill(req.getTableno()));
	}

	public Map<String, Object> billPrint(BillPrintReq req) throws Exception {
		Map<String, Object> map = showTableBill(req.getTableno());
		if (!"0".equals(map.get("code"))) {
			return map;
		}
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("bill", map.get("object"));
		content.put("list", map.get("list"));
		content.put("epno", req.getEpno());
		return print(req.getComputerip(), "billPrint", content);
	}

	public List<Map<String, Object>> getAll() {
		return jdbcTemplate.queryForList("SELECT * FROM billlist WHERE billstate=0");
	}

	private Table table(String tableno) {
		return queryOne(Table.class, "SELECT * FROM `table` WHERE tableno=?", tableno);
	}

	private static boolean isOpen(Table table) {
		// A table counts as open only with status 1 and a linked bill.
		return table != null && table.getBillid() != null && Integer.valueOf(1).equals(table.getTablestatus());
	}

	private static Map<String, Object> notFree(Table table, String tableno) {
		if (table == null) {
			return result("0501", "台位" + tableno + "不存在！");
		}
		// Status must be exactly 0, so a null status is refused as already open.
		return Integer.valueOf(0).equals(table.getTablestatus()) ? null : result("0502", "台位" + tableno + "已开台！");
	}

	private static Map<String, Object> notOpen(String tableno) {
		return result("0503", "台位" + tableno + "未开台！");
	}

	private static Map<String, Object> subBillsOpen(String tableno) {
		return result("0507", "台位" + tableno + "有未结账的拼台账单！");
	}

	private void take(Table table, Object billid) {
		if (jdbcTemplate.update("UPDATE `table` SET tablestatus=1, billid=? WHERE tableid=? AND tablestatus=0", billid, table.getTableid()) == 0) {
			throw new BusinessException("0502", "台位" + table.getTableno() + "已开台！");
		}
	}

	private void free(Table table) {
		jdbcTemplate.update("UPDATE `table` SET tablestatus=0, billid=NULL WHERE tableid=?", table.getTableid());
	}

	private boolean hasSubBills(Object billid) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM billlist WHERE parentbillid=? AND billstate=0", Integer.class, billid) > 0;
	}

	private int guests(Object billid) {
		// A null guests value counts as 0; a missing bill makes queryForObject throw
		// EmptyResultDataAccessException.
		return jdbcTemplate.queryForObject("SELECT COALESCE(guests, 0) FROM billlist WHERE billid=?", Integer.class, billid);
	}

	private Map<String, Object> newBill(String tableno, Integer parentbillid, Integer blid, Integer guests, String waiter, String epno,
			String remark) {
		String day = billPriceService.getDate();
		Map<String, Object> bill = new HashMap<String, Object>();
		bill.put("tableno", tableno);
		bill.put("parentbillid", parentbillid);
		bill.put("blid", blid);
		bill.put("guests", guests == null ? 0 : guests);
		bill.put("waiter", waiter);
		bill.put("epno", epno);
		bill.put("remark", remark);
		bill.put("ptid", billPriceService.getPtidNow());
		bill.put("dayvalue", day);
		bill.put("opentime", new Date());
		// The insert columns are the map keys, so null values are written as NULL and billid comes
		// back as the generated key.
		int billid = new SimpleJdbcInsert(jdbcTemplate).withTableName("billlist").usingGeneratedKeyColumns("billid")
				.usingColumns(bill.keySet().toArray(new String[0])).executeAndReturnKey(bill).intValue();
		bill.put("billid", billid);
		// The bill number is the business date without dashes followed by the id padded to five
		// digits; id 42 ends in "00042", and ids above 99999 add digits.
		bill.put("billno", day.replace("-", "") + String.format("%05d", billid));
		jdbcTemplate.update("UPDATE billlist SET billno=? WHERE billid=?", bill.get("billno"), billid);
		return bill;
	}

	private void notice(String webAdd, String gatewayUrl, String path, Object body) {
		// Each URL is tried on its own, so a failure at one still lets the other be notified.
		for (String url : new String[] { webAdd, gatewayUrl }) {
			try {
				postCloud(url + path, body);
			} catch (Exception e) {
				logger.error("通知总部失败：" + url + path, e);
			}
		}
	}
}
