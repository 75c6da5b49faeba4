package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.service.OgndiscountschemetableService;

@Service
public class OgndiscountschemetableServiceImpl extends BaseService implements OgndiscountschemetableService {

	@Override
	public Map<String, Object> getDiscountTable(Integer dsid) {
		throw new UnsupportedOperationException();
	}
}
