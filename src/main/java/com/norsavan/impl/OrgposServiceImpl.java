/*
 * Lists orgpos rows ordered by posno, and registers one row for a given ognid before reading it
 * back by posno.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.bean.OrgposReq;
import com.norsavan.service.OrgposService;

@Service
public class OrgposServiceImpl extends BaseService implements OrgposService {

	@Override
	public List<Map<String, Object>> getAll() {
		return jdbcTemplate.queryForList("SELECT posno, posname, computerip, ognid FROM orgpos ORDER BY posno");
	}

	@Override
	public Map<String, Object> regPos(OrgposReq req, int ognid) {
		// If INSERT IGNORE skips the row on a duplicate key, the read-back below returns the row
		// already stored, not the values in the request.
		jdbcTemplate.update("INSERT IGNORE INTO orgpos(posno, posname, computerip, ognid) VALUES (?,?,?,?)",
				req.getPosno(), req.getPosname(), req.getComputerip(), ognid);
		return ok("object", jdbcTemplate.queryForMap("SELECT posno, posname, computerip, ognid FROM orgpos WHERE posno=?", req.getPosno()));
	}
}
