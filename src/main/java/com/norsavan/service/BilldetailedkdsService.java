/*
 * Declares start, end and clean operations on cooked dishes, each taking a request map and
 * returning a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface BilldetailedkdsService {
	Map<String, Object> startCookDishes(Map<String, Object> reqMap);

	Map<String, Object> endCookDishes(Map<String, Object> reqMap);

	Map<String, Object> cleanCookDishes(Map<String, Object> reqMap);
}
