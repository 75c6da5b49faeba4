/*
 * Service contract that returns a result map for a single ognid.
 */
package com.norsavan.service;

import java.util.Map;

public interface AdvertisingsettingsService {
	Map<String, Object> getAdvertisingsettingsByOgnid(Integer ognid);
}
