/*
 * Declares getMarketingProgramList, which is filtered by a DiscountSchemeReq and returns a map.
 */
package com.norsavan.service;

import java.util.Map;
import com.norsavan.bean.DiscountSchemeReq;

public interface MarketingprogramService {
	Map<String, Object> getMarketingProgramList(DiscountSchemeReq req);
}
