/*
 * Reads quick-key settings from the local userquickkeys table. Changes go to the head office first
 * through UserinfoServiceImpl.sendCloud and are mirrored locally only when that call reports code
 * "0". The caller receives sendCloud's map either way.
 */
package com.norsavan.impl;

import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.model.UserQuickkeys;
import com.norsavan.service.UserQuickkeysService;

@Service
public class UserQuickkeysServiceImpl extends BaseService implements UserQuickkeysService {

	@Override
	public Map<String, Object> getUserQuickkeys(String epno, String url) {
		return ok("object", queryOne(UserQuickkeys.class, "SELECT epno, quickkeys FROM userquickkeys WHERE epno=?", epno));
	}

	@Override
	public Map<String, Object> setUserQuickkeys(UserQuickkeys userQuickkeys, String url) {
		Map<String, Object> map = UserinfoServiceImpl.sendCloud(url + "store/setUserQuickkeys.do", userQuickkeys);
		if ("0".equals(map.get("code"))) {
			// REPLACE inserts the row or overwrites the one with the same key, so repeated saves
			// for an epno leave a single row.
			jdbcTemplate.update("REPLACE INTO userquickkeys(epno, quickkeys) VALUES (?,?)", userQuickkeys.getEpno(), userQuickkeys.getQuickkeys());
		}
		return map;
	}

	@Override
	public Map<String, Object> deleteUserQuickkeys(String epno, String url) {
		Map<String, Object> map = UserinfoServiceImpl.sendCloud(url + "store/deleteUserQuickkeys.do", Collections.singletonMap("epno", epno));
		if ("0".equals(map.get("code"))) {
			jdbcTemplate.update("DELETE FROM userquickkeys WHERE epno=?", epno);
		}
		return map;
	}
}
