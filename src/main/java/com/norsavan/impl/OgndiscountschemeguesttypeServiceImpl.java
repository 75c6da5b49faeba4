/*
 * Returns the guest types that a discount scheme applies to, by scheme id, as a success result
 * carrying that list.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.OgndiscountschemeguesttypeService;

@Service
public class OgndiscountschemeguesttypeServiceImpl extends BaseService implements OgndiscountschemeguesttypeService {

	@Override
	public Map<String, Object> getDiscountGuest(Integer dsid) {
		return ok("list", jdbcTemplate.queryForList("SELECT dsid, guesttype FROM ogndiscountschemeguesttype WHERE dsid=?", dsid));
	}
}
