/*
 * Reads dictionary entries of one type, ordered by dnid. getRcRemark returns type 1 under back and
 * type 2 under free in one reply.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.model.Dictionary;
import com.norsavan.service.DictionaryService;

@Service
public class DictionaryServiceImpl extends BaseService implements DictionaryService {

	@Override
	public List<Dictionary> getByDntype(Integer dntype) {
		return query(Dictionary.class, "SELECT dnid, dntype, dnname FROM dictionary WHERE dntype=? ORDER BY dnid", dntype);
	}

	@Override
	public Map<String, Object> getRcRemark(Map<String, Object> reqMap) {
		Map<String, Object> map = ok("back", getByDntype(1));
		map.put("free", getByDntype(2));
		return map;
	}
}
