/*
 * Logs each cash-drawer opening in branch_cashboxs and then sends an openCashBox print job to the
 * requesting terminal. getMaxId returns the highest log id, or 0 when the table is empty.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.DrawBillReq;
import com.norsavan.service.CashboxService;

@Service
public class CashboxServiceImpl extends BaseService implements CashboxService {

	@Override
	@Transactional
	public Map<String, Object> openCashBox(DrawBillReq req) throws Exception {
		// One timestamp serves both the stored row and the print content, so the two match.
		Date now = new Date();
		jdbcTemplate.update("INSERT INTO branch_cashboxs(epno, computerip, reason, opentime) VALUES (?,?,?,?)",
				req.getEpno(), req.getComputerip(), req.getReason(), now);
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("epno", req.getEpno());
		content.put("reason", req.getReason());
		content.put("opentime", now);
		return print(req.getComputerip(), "openCashBox", content);
	}

	@Override
	public int getMaxId() {
		return jdbcTemplate.queryForObject("SELECT COALESCE(MAX(id),0) FROM branch_cashboxs", Integer.class);
	}
}
