/*
 * Counts the possn rows whose sn equals the argument; the result is 0 when none match.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.PosSNService;

@Service
public class PosSNServiceImpl extends BaseService implements PosSNService {

	@Override
	public int getCountBySn(String sn) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM possn WHERE sn=?", Integer.class, sn);
	}
}
