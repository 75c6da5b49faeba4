/*
 * Returns each organization's dayvalue from daycarryover, ordered by organization id. The inner
 * join drops rows without a matching organization.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.model.Daycarryover;
import com.norsavan.service.DaycarryoverService;

@Service
public class DaycarryoverServiceImpl extends BaseService implements DaycarryoverService {

	@Override
	public Map<String, Object> getByOrg() {
		return ok("list", query(Daycarryover.class,
				"SELECT d.ognid, d.dayvalue FROM daycarryover d JOIN organizations o ON o.ognid=d.ognid ORDER BY o.ognid"));
	}
}
