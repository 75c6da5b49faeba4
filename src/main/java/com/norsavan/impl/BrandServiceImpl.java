/*
 * Reads the brand name and logo from the first brand row. It returns an empty map, not null, when
 * the table is empty.
 */
package com.norsavan.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.BrandService;

@Service
public class BrandServiceImpl extends BaseService implements BrandService {

	@Override
	public Map<String, Object> getLogo() {
		List<Map<String, Object>> list = jdbcTemplate.queryForList("SELECT brandname, logo FROM brand LIMIT 1");
		return list.isEmpty() ? new HashMap<String, Object>() : list.get(0);
	}
}
