/*
 * Declares getByOrg, a no-argument lookup that returns a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface DaycarryoverService {
	Map<String, Object> getByOrg();
}
