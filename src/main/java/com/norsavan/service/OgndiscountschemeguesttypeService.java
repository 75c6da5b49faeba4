/*
 * Declares getDiscountGuest for one dsid and answers with a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface OgndiscountschemeguesttypeService {
	Map<String, Object> getDiscountGuest(Integer dsid);
}
