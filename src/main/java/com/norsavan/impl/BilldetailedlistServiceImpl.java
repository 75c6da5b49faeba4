/*
 * Edits the dish lines of open bills: weight, free, discount, price, transfer, return, hold
 * release and hurry. It also prints kitchen and customer slips through BaseService.print. Each
 * change goes through line(), which throws BusinessException 0805 unless the line belongs to a
 * bill in state 0. recount() then re-derives the line amounts and the bill totals. Public
 * transactional methods catch BusinessException and call refuse(), so a rejected request rolls
 * back while the caller still gets a normal error map.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.BusinessException;
import com.norsavan.bean.BackDishesBean;
import com.norsavan.bean.BackDishesReq;
import com.norsavan.bean.DiscountDishesReq;
import com.norsavan.bean.FreeDishesReq;
import com.norsavan.bean.HandleDishQO;
import com.norsavan.bean.HurryDishesReq;
import com.norsavan.bean.OpenDishesReq;
import com.norsavan.bean.TransferDishesReq;
import com.norsavan.bean.UpdateWeightReq;
import com.norsavan.bean.WeighingDishesReq;
import com.norsavan.service.BilldetailedlistService;

@Service
public class BilldetailedlistServiceImpl extends BaseService implements BilldetailedlistService {

	/**
	 * The SET fragment shared by freeDishes and handle; its placeholders take the free reason
	 * first and then acceptuser.
	 */
	private static final String FREE = "freeflag=1, freereason=?, acceptuser=?";

	// 事务内的拒绝：回滚并应答
	static Map<String, Object> refuse(BusinessException e) {
		// currentTransactionStatus throws NoTransactionException outside a transaction, so refuse
		// must only be reached from a @Transactional method.
		TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
		return e.getMap();
	}

	@Override
	public Map<String, Object> openBill(String tableno) {
		// Returns the first open bill (state 0) of the table, or null; BilllistServiceImpl also
		// relies on this lookup.
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT * FROM billlist WHERE tableno=? AND billstate=0", tableno);
		return list.isEmpty() ? null : list.get(0);
	}

	private Map<String, Object> line(Object billdetailedid) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT d.* FROM billdetailedlist d JOIN billlist b ON b.billid=d.billid"
				+ " WHERE d.billdetailedid=? AND b.billstate=0", billdetailedid);
		if (list.isEmpty()) {
			throw new BusinessException("0805", "菜品明细不存在或已结账");
		}
		return list.get(0);
	}

	// 明细金额：(数量-退菜数)×(单价×重量+做法加价)，赠送行不打折；账单金额由明细汇总
	@Override
	public void recount(Object billid) {
		// The amount is assigned before discountamount so that MySQL computes the discount from
		// the new amount. Example: count 3, backcount 1, price 10, weight null and practiceamount
		// 2 give amount 24; a discountrate of 90 gives discountamount 2.40.
		jdbcTemplate.update("UPDATE billdetailedlist SET amount=ROUND((count-backcount)*(price*COALESCE(weight,1)+practiceamount),2),"
				+ " discountamount=IF(freeflag=1,0,ROUND(amount*(100-discountrate)/100,2)) WHERE billid=?", billid);
		// Bill totals are pay = amount - free - discount. Example: a free line of 24 plus a line
		// of 30 with a discount of 3 give amount 54, free 24, discount 3 and pay 27.
		jdbcTemplate.update("UPDATE billlist b JOIN (SELECT COALESCE(SUM(amount),0) a, COALESCE(SUM(IF(freeflag=1,amount,0)),0) f,"
				+ " COALESCE(SUM(discountamount),0) d FROM billdetailedlist WHERE billid=?) s"
				+ " SET b.amount=s.a, b.freeamount=s.f, b.discountamount=s.d, b.payamount=s.a-s.f-s.d WHERE b.billid=?", billid, billid);
	}

	@Override
	public void printKitchen(String type, String computerip, String epno, List<Map<String, Object>> lines, String reason)
			throws JsonProcessingException {
		// An empty list prints nothing, so callers can pass lists that may stay empty.
		if (lines.isEmpty()) {
			return;
		}
		Map<String, Object> content = new HashMap<String, Object>();
		// The table number on the slip comes from the first line as read before any update, so
		// transferred lines show their source table.
		content.put("tableno", lines.get(0).get("tableno"));
		content.put("epno", epno);
		content.put("reason", reason);
		content.put("time", new Date());
		content.put("list", lines);
		print(computerip, type, content);
	}

	// 改一行明细的字段，返回其账单id
	private Object set(Object billdetailedid, String set, Object... args) {
		// Looking up the line first means a missing or closed line throws before any row changes,
		// and the bill id is read before the update.
		Object billid = line(billdetailedid).get("billid");
		// The line id is appended as the last bind value to fill the WHERE placeholder after the
		// caller's SET placeholders.
		Object[] values = Arrays.copyOf(args, args.length + 1);
		values[args.length] = billdetailedid;
		jdbcTemplate.update("UPDATE billdetailedlist SET " + set + " WHERE billdetailedid=?", values);
		return billid;
	}

	private Map<String, Object> change(boolean recount, Object billdetailedid, String set, Object... args) {
		try {
			Object billid = set(billdetailedid, set, args);
			if (recount) {
				// A false flag lets callers batch several changes and recount once.
				recount(billid);
			}
			// The line is re-read so the response carries the values written above.
			return ok("object", line(billdetailedid));
		} catch (BusinessException e) {
			return refuse(e);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> updateWeight(List<UpdateWeightReq> list) {
		// The set removes duplicate bill ids, so each touched bill is recounted once after all the
		// weights are written.
		Set<Object> bills = new HashSet<Object>();
		for (UpdateWeightReq req : list) {
			try {
				bills.add(set(req.getBilldetailedid(), "weight=?", req.getWeight()));
			} catch (BusinessException e) {
				// 明细不存在或已结账：不改
			}
		}
		bills.forEach(this::recount);
		return ok();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> weighingDishes(WeighingDishesReq req) {
		return change(true, req.getBilldetailedid(), "weight=?", req.getWeight());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> freeDishes(FreeDishesReq req, boolean recount) {
		// The recount flag lets a caller defer recounting until the end of a larger change.
		return change(recount, req.getBilldetailedid(), FREE, req.getFreereason(), req.getAcceptuser());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> discountDishes(DiscountDishesReq req) {
		return change(true, req.getBilldetailedid(), "discountrate=?, acceptuser=?", req.getDiscountrate(), req.getAcceptuser());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> changePrice(int billdetailedid, double price, String acceptuser) {
		return change(true, billdetailedid, "price=?, acceptuser=?", price, acceptuser);
	}

	// 转菜(含套餐子项)到目标桌台的账单，返回涉及的账单id
	private Set<Object> transfer(TransferDishesReq req) throws JsonProcessingException {
		Map<String, Object> target = openBill(req.getTargetTableNo());
		if (target == null) {
			throw new BusinessException("0802", "目标桌台未开台");
		}
		Set<Object> bills = new HashSet<Object>();
		bills.add(target.get("billid"));
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Object id : req.getBillDetailedList()) {
			Map<String, Object> line = line(id);
			bills.add(line.get("billid"));
			lines.add(line);
			// Matching on parentid also moves the line's child rows to the target bill and table.
			jdbcTemplate.update("UPDATE billdetailedlist SET billid=?, tableno=? WHERE billdetailedid=? OR parentid=?",
					target.get("billid"), req.getTargetTableNo(), id, id);
		}
		// The slip reason is the source table number joined to the target table number.
		printKitchen("kitchenTransfer", req.getComputerip(), req.getEpno(), lines, req.getSourceTableNo() + "转" + req.getTargetTableNo());
		return bills;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> transferDishes(TransferDishesReq req, boolean recount) throws JsonProcessingException {
		try {
			Set<Object> bills = transfer(req);
			if (recount) {
				bills.forEach(this::recount);
			}
			return ok();
		} catch (BusinessException e) {
			return refuse(e);
		}
	}

	// 退菜(未给数量时退剩余全部)，套餐子项按比例退，返回涉及的账单id
	private Set<Object> back(BackDishesReq req) throws JsonProcessingException {
		Set<Object> bills = new HashSet<Object>();
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Object o : req.getBackDishesList()) {
			BackDishesBean bean = (BackDishesBean) o;
			Map<String, Object> line = line(bean.getBilldetailedid());
			// Without a count, the whole remainder is returned. Example: count 5 and backcount 2
			// give 3.
			BigDecimal count = bean.getCount() != null ? bean.getCount()
					: ((BigDecimal) line.get("count")).subtract((BigDecimal) line.get("backcount"));
			// The BETWEEN condition makes the update touch zero rows when the count is negative or
			// exceeds the remainder, which raises 0804.
			if (jdbcTemplate.update("UPDATE billdetailedlist SET backcount=backcount+?, backreason=?, acceptuser=?"
					+ " WHERE billdetailedid=? AND ? BETWEEN 0 AND count-backcount", count, req.getBackreason(), req.getAcceptuser(),
					bean.getBilldetailedid(), count) == 0) {
				throw new BusinessException("0804", line.get("dishesname") + "退菜数量超过点菜数量");
			}
			// Child backcount is recomputed from the parent's total each time, not added to.
			// Example: parent count 2 and backcount 1 with child count 4 give child backcount 2.
			jdbcTemplate.update("UPDATE billdetailedlist c JOIN billdetailedlist p ON p.billdetailedid=c.parentid"
					+ " SET c.backcount=c.count*p.backcount/p.count WHERE p.billdetailedid=?", bean.getBilldetailedid());
			// The slip shows the returned quantity instead of the ordered one.
			line.put("count", count);
			lines.add(line);
			bills.add(line.get("billid"));
		}
		printKitchen("kitchenBack", req.getComputerip(), req.getEpno(), lines, req.getBackreason());
		return bills;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> backDishes(BackDishesReq req) throws JsonProcessingException {
		try {
			// Calling backDish on this bypasses the Spring proxy, so backDish runs inside
			// backDishes' transaction and refuse can mark it rollback-only.
			return backDish(req);
		} catch (BusinessException e) {
			return refuse(e);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> backDish(BackDishesReq req) throws JsonProcessingException {
		// Here a BusinessException is not caught, so it propagates and rollbackFor undoes the
		// whole return.
		back(req).forEach(this::recount);
		return ok();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> handle(HandleDishQO qo) throws JsonProcessingException {
		// Transfer, return and free run in that order and collect into one set of bill ids. Any
		// BusinessException propagates and rolls back the whole request, and the bills are
		// recounted once at the end.
		Set<Object> bills = new HashSet<Object>();
		if (qo.getTransferDishesReq() != null) {
			bills.addAll(transfer(qo.getTransferDishesReq()));
		}
		if (qo.getBackDishesReq() != null) {
			bills.addAll(back(qo.getBackDishesReq()));
		}
		if (qo.getFreeDishesReqList() != null) {
			for (FreeDishesReq req : qo.getFreeDishesReqList()) {
				bills.add(set(req.getBilldetailedid(), FREE, req.getFreereason(), req.getAcceptuser()));
			}
		}
		bills.forEach(this::recount);
		return ok();
	}

	// 等叫的菜起菜：所列出品类别的等叫明细送厨房
	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> openDishes(OpenDishesReq req) throws JsonProcessingException {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : jdbcTemplate.queryForList("SELECT d.* FROM billdetailedlist d JOIN billlist b ON b.billid=d.billid"
				+ " WHERE b.tableno=? AND b.billstate=0 AND d.holdflag=1 ORDER BY d.billdetailedid", req.getTableno())) {
			// contains uses equals, so the category list must hold the same Java type that the
			// driver returns for rcid.
			if (req.getReportCategoryList().contains(line.get("rcid"))) {
				jdbcTemplate.update("UPDATE billdetailedlist SET holdflag=0 WHERE billdetailedid=?", line.get("billdetailedid"));
				lines.add(line);
			}
		}
		printKitchen("kitchenOrder", req.getComputerip(), req.getEpno(), lines, null);
		return ok();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> hurryDishes(HurryDishesReq req) throws JsonProcessingException {
		return hurry(req, false);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Map<String, Object> hurryOpenDishes(HurryDishesReq req) throws JsonProcessingException {
		return hurry(req, true);
	}

	// 催菜；open时等叫的明细立即送厨房，否则等叫的不催
	private Map<String, Object> hurry(HurryDishesReq req, boolean open) throws JsonProcessingException {
		List<Map<String, Object>> hurried = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		try {
			for (Object id : req.getBillDetailedList()) {
				Map<String, Object> line = line(id);
				// Lines that are not held are hurried. Held lines are sent to the kitchen only
				// when open is true and are otherwise ignored.
				if (!Integer.valueOf(1).equals(line.get("holdflag"))) {
					hurried.add(line);
				} else if (open) {
					// Releasing a held line also releases its child rows through parentid.
					jdbcTemplate.update("UPDATE billdetailedlist SET holdflag=0 WHERE billdetailedid=? OR parentid=?", id, id);
					sent.add(line);
				}
			}
		} catch (BusinessException e) {
			return refuse(e);
		}
		// Printing comes after the loop, so an invalid id refuses the request before any slip is
		// printed.
		printKitchen("kitchenOrder", req.getComputerip(), req.getEpno(), sent, null);
		printKitchen("kitchenHurry", req.getComputerip(), req.getEpno(), hurried, null);
		return ok();
	}

	@Override
	public Map<String, Object> customerPrint(String tableno, String epno, String computerIp) throws JsonProcessingException {
		Map<String, Object> bill = openBill(tableno);
		if (bill == null) {
			return result("0802", "桌台未开台");
		}
		bill.put("epno", epno);
		// The bill map returned by openBill is reused as the print content, with epno and the
		// ordered lines added.
		bill.put("list", jdbcTemplate.queryForList("SELECT * FROM billdetailedlist WHERE billid=? ORDER BY billdetailedid", bill.get("billid")));
		return print(computerIp, "customerBill", bill);
	}
}
