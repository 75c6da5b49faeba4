/*
 * Returns all advertisingsettings rows of one ognid, ordered by sort, as plain maps under the key
 * list in a success response.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.AdvertisingsettingsService;

@Service
public class AdvertisingsettingsServiceImpl extends BaseService implements AdvertisingsettingsService {

	@Override
	public Map<String, Object> getAdvertisingsettingsByOgnid(Integer ognid) {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM advertisingsettings WHERE ognid=? ORDER BY sort", ognid));
	}
}
