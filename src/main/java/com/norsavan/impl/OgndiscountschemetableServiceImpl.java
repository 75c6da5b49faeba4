/*
 * Returns the table numbers that one discount scheme is limited to, wrapped in a success result
 * under "list".
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.OgndiscountschemetableService;

@Service
public class OgndiscountschemetableServiceImpl extends BaseService implements OgndiscountschemetableService {

	@Override
	public Map<String, Object> getDiscountTable(Integer dsid) {
		return ok("list", jdbcTemplate.queryForList("SELECT dsid, tableno FROM ogndiscountschemetable WHERE dsid=?", dsid));
	}
}
