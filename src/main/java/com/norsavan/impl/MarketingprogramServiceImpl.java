package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.bean.DiscountSchemeReq;
import com.norsavan.service.MarketingprogramService;

@Service
public class MarketingprogramServiceImpl extends BaseService implements MarketingprogramService {

	@Override
	public Map<String, Object> getMarketingProgramList(DiscountSchemeReq req) {
		throw new UnsupportedOperationException();
	}
}
