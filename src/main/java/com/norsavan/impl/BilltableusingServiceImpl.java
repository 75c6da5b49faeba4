/*
 * Records which terminal holds a table in billtableusing. Type 0 releases the caller's own claim.
 * A null or any other type claims the table, unless a different terminal already holds it.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.bean.BilltableusingReq;
import com.norsavan.service.BilltableusingService;

@Service
public class BilltableusingServiceImpl extends BaseService implements BilltableusingService {

	public Map<String, Object> billTableUsing(BilltableusingReq req) {
		if (req.getType() != null && req.getType() == 0) {
			jdbcTemplate.update("DELETE FROM billtableusing WHERE tableno=? AND computerip=?", req.getTableno(), req.getComputerip());
			return ok();
		}
		// Only other terminals block a claim, so a terminal can claim again the table it holds.
		// The first holder found is named in the 0510 reply.
		List<String> ips = jdbcTemplate.queryForList("SELECT computerip FROM billtableusing WHERE tableno=? AND computerip<>?",
				String.class, req.getTableno(), req.getComputerip());
		if (!ips.isEmpty()) {
			return result("0510", "台位" + req.getTableno() + "正在被终端" + ips.get(0) + "使用！");
		}
		// Stores the claiming employee and the time of the claim.
		jdbcTemplate.update("REPLACE INTO billtableusing(tableno, computerip, epno, usetime) VALUES (?,?,?,?)",
				req.getTableno(), req.getComputerip(), req.getEpno(), new Date());
		return ok();
	}
}
