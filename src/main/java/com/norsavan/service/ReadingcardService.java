/*
 * Declares getReadingcard, which takes and returns a string-keyed map.
 */
package com.norsavan.service;

import java.util.Map;

public interface ReadingcardService {
	Map<String, Object> getReadingcard(Map<String, Object> reqMap);
}
