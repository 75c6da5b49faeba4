/*
 * Returns the per-dish discount rates stored for one discount scheme id, wrapped in a success
 * result under "list".
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.OgndiscountschemedishesService;

@Service
public class OgndiscountschemedishesServiceImpl extends BaseService implements OgndiscountschemedishesService {

	@Override
	public Map<String, Object> getDiscountDishes(Integer dsid) {
		return ok("list", jdbcTemplate.queryForList("SELECT dsid, dishesid, discountrate FROM ogndiscountschemedishes WHERE dsid=?", dsid));
	}
}
