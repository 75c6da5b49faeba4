/*
 * Serves member grade data and grade change records. Grade changes are inserted, deleted by
 * business number, reported over a time range and printed through the shared print helper. The
 * city payment report sums cash and free cash per payment method. chargeCommitOrCancle forwards
 * coupon commit or cancel requests to a gateway and keeps a local log entry when that gateway
 * cannot be reached.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.MemberShipLevelChgBean;
import com.norsavan.bean.PrintMemberShipLevelChgBean;
import com.norsavan.service.MembergradeService;

@Service
public class MembergradeServiceImpl extends BaseService implements MembergradeService {

	@Override
	public Map<String, Object> getMemberGrade() {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM membergrade ORDER BY mbgid"));
	}

	@Override
	public Map<String, Object> addMemberShipLevelChg(MemberShipLevelChgBean b) {
		// The eighteen placeholders follow the column order exactly; chgtime is the server's
		// current time, not a value taken from the bean.
		jdbcTemplate.update("INSERT INTO membershiplevelchg(businessno, memberno, membername, membercellphoneno, mbgidold, mbgnameold,"
				+ " mbgidnew, mbgnamenew, chgamount, chgpmid, chgremark, chgshift, chgtype, chguserno, salespersonno, managerepno,"
				+ " buluflag, chgtime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", b.getBusinessno(), b.getMemberno(),
				b.getMembername(), b.getMembercellphoneno(), b.getMbgidold(), b.getMbgnameold(), b.getMbgidnew(),
				b.getMbgnamenew(), b.getChgamount(), b.getChgpmid(), b.getChgremark(), b.getChgshift(), b.getChgtype(),
				b.getChguserno(), b.getSalespersonno(), b.getManagerepno(), b.getBuluflag(), new Date());
		return ok();
	}

	@Override
	public void cancelMemberShipLevelChg(String businessno) {
		// Every row with this business number is deleted, so a business number used more than once
		// removes all of its changes.
		jdbcTemplate.update("DELETE FROM membershiplevelchg WHERE businessno=?", businessno);
	}

	@Override
	public List<Map<String, Object>> reportMemberShipLevelChg(Map<String, Object> reqMap) {
		// BETWEEN includes both ends, so rows stamped exactly at begintime or endtime are
		// included.
		return jdbcTemplate.queryForList("SELECT * FROM membershiplevelchg WHERE chgtime BETWEEN ? AND ? ORDER BY id",
				reqMap.get("begintime"), reqMap.get("endtime"));
	}

	@Override
	public List<Map<String, Object>> reportMemberCityPayment(Map<String, Object> reqMap) {
		// Totals are grouped per payment method id and name, so one pmid shown under two names
		// gives two rows.
		return jdbcTemplate.queryForList("SELECT pmid, pmname, SUM(cashmoney) AS cashmoney, SUM(freecashmoney) AS freecashmoney"
				+ " FROM citypayment WHERE paytime BETWEEN ? AND ? GROUP BY pmid, pmname ORDER BY pmid",
				reqMap.get("begintime"), reqMap.get("endtime"));
	}

	@Override
	public Map<String, Object> printMemberShipLevelChg(PrintMemberShipLevelChgBean b) throws JsonProcessingException {
		return print(b.getComputerip(), "memberShipLevelChg", b);
	}

	@Override
	public Map<String, Object> printReportMemberShipLevelChg(Map<String, Object> reqMap) throws JsonProcessingException {
		return printReport(reqMap, "reportMemberShipLevelChg", reportMemberShipLevelChg(reqMap));
	}

	@Override
	public Map<String, Object> printReportMemberCityPayment(Map<String, Object> reqMap) throws JsonProcessingException {
		return printReport(reqMap, "reportMemberCityPayment", reportMemberCityPayment(reqMap));
	}

	/**
	 * Reports print with the requested time range as header fields and the report rows under
	 * "list", sent to the printer bound to computerip.
	 */
	private Map<String, Object> printReport(Map<String, Object> reqMap, String type, List<Map<String, Object>> list)
			throws JsonProcessingException {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("begintime", reqMap.get("begintime"));
		content.put("endtime", reqMap.get("endtime"));
		content.put("list", list);
		return print((String) reqMap.get("computerip"), type, content);
	}

	@Override
	public Map<String, Object> chargeCommitOrCancle(Map<String, Object> reqMap) {
		// Copying the request means removing gatewayUrl leaves the caller's map unchanged and
		// keeps the URL out of the forwarded body.
		Map<String, Object> body = new HashMap<String, Object>(reqMap);
		String url = (String) body.remove("gatewayUrl");
		try {
			Map<String, Object> res = postCloud(url + "coupon/chargeCommitOrCancle.do", body);
			// Any non-null gateway reply is returned as it is, including business failures; only a
			// null reply or an exception reaches the fallback.
			if (res != null) {
				return res;
			}
		} catch (Exception e) {
			// 网关无应答：记入赠券日志，由上传补发
		}
		// The saved content is the forwarded body as JSON, keyed by billno, so it can be sent
		// again later.
		jdbcTemplate.update("INSERT INTO billgrantlog(billno, content, paytime) VALUES (?,?,?)", body.get("billno"),
				JSON.toJSONString(body), new Date());
		return result("0904", "网关连接失败，赠券记录已保存待上传");
	}
}
