package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.bean.DiscountSchemeReq;
import com.norsavan.service.DiscountschemeService;

@Service
public class DiscountschemeServiceImpl extends BaseService implements DiscountschemeService {

	@Override
	public Map<String, Object> getDiscountScheme() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDiscountScheme(DiscountSchemeReq req) {
		throw new UnsupportedOperationException();
	}
}
