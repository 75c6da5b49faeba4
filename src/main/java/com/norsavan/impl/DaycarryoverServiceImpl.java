package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.service.DaycarryoverService;

@Service
public class DaycarryoverServiceImpl extends BaseService implements DaycarryoverService {

	@Override
	public Map<String, Object> getByOrg() {
		throw new UnsupportedOperationException();
	}
}
