/*
 * Declares getDiscountTable for one dsid and answers with a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface OgndiscountschemetableService {
	Map<String, Object> getDiscountTable(Integer dsid);
}
