/*
 * Lists every ognbasestation row registered for one computer IP, ordered by id, as a success
 * result carrying that list.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.OgnbasestationService;

@Service
public class OgnbasestationServiceImpl extends BaseService implements OgnbasestationService {

	@Override
	public Map<String, Object> getListByIp(String computerip) {
		return ok("list", jdbcTemplate.queryForList("SELECT * FROM ognbasestation WHERE computerip=? ORDER BY id", computerip));
	}
}
