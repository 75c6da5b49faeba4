/*
 * Declares getDiscountScheme twice: once without arguments and once filtered by a
 * DiscountSchemeReq.
 */
package com.norsavan.service;

import java.util.Map;
import com.norsavan.bean.DiscountSchemeReq;

public interface DiscountschemeService {
	Map<String, Object> getDiscountScheme();
	Map<String, Object> getDiscountScheme(DiscountSchemeReq req);
}
