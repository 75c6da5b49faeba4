/*
 * Declares syncDataToStore, which takes and returns maps and may throw any Exception.
 */
package com.norsavan.service;

import java.util.Map;

public interface SyncDataToStoreService {

	Map<String, Object> syncDataToStore(Map<String, Object> reqMap) throws Exception;
}
