/*
 * Declares getDiscountPeriodTime for one dsid and answers with a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface OgndiscountschemeperiodtimeService {
	Map<String, Object> getDiscountPeriodTime(Integer dsid);
}
