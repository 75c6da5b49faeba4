/*
 * Declares printDishesSummary, which takes and returns maps and may throw any Exception.
 */
package com.norsavan.service;

import java.util.Map;

public interface PrintService {

	Map<String, Object> printDishesSummary(Map<String, Object> reqMap) throws Exception;
}
