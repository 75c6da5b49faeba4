/*
 * Declares getListByIp, which returns a response map for a computerip.
 */
package com.norsavan.service;

import java.util.Map;

public interface OgnbasestationService {
	Map<String, Object> getListByIp(String computerip);
}
