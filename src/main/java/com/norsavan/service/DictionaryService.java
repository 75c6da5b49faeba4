/*
 * Declares a typed Dictionary lookup by dntype and a map-based getRcRemark query.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;
import com.norsavan.model.Dictionary;

public interface DictionaryService {
	List<Dictionary> getByDntype(Integer dntype);
	Map<String, Object> getRcRemark(Map<String, Object> reqMap);
}
