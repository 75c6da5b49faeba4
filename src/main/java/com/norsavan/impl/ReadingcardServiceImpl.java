/*
 * Returns the first cardkey in readingcard, or result 0307 when the table is empty; the request
 * map is not read.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.ReadingcardService;

@Service
public class ReadingcardServiceImpl extends BaseService implements ReadingcardService {

	@Override
	public Map<String, Object> getReadingcard(Map<String, Object> reqMap) {
		// queryForList gives an empty list on an empty table, where queryForObject would throw.
		List<String> keys = jdbcTemplate.queryForList("SELECT cardkey FROM readingcard LIMIT 1", String.class);
		return keys.isEmpty() ? result("0307", "未设置读卡密钥！") : ok("object", keys.get(0));
	}
}
