/*
 * Handles sign-in and per-user session data for employees. login checks credentials through
 * UserinfoService, stores the device snKey on the user and adds the user's privilege numbers;
 * getSnKey reads that key back and logOut clears it. Other methods return privileges and the
 * largest change allowance for an employee number, and record the offset between this store's
 * clock and the central server's clock in websitedatetime.
 */
package com.norsavan.impl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.common.CompareDB;
import com.norsavan.model.Userinfo;
import com.norsavan.service.GroupprivilegeService;
import com.norsavan.service.LoginService;
import com.norsavan.service.UserinfoService;

@Service
public class LoginServiceImpl extends BaseService implements LoginService {
	private static final Logger logger = LoggerFactory.getLogger(LoginServiceImpl.class);

	@Autowired
	private UserinfoService userinfoService;

	@Autowired
	private GroupprivilegeService groupprivilegeService;

	@Override
	public Map<String, Object> login(String useType, String loginNo, String cardNo, String password, String snKey, String type, String webUrl) {
		Map<String, Object> map = userinfoService.checkUser(loginNo, cardNo, password);
		// Any non-"0" code from checkUser is returned unchanged, so the caller sees the same
		// failure code and message.
		if (!"0".equals(map.get("code"))) {
			return map;
		}
		Userinfo user = (Userinfo) map.get("object");
		// Saving snKey ties the session to one device key; a later login with another key
		// overwrites it, and getSnKey returns the latest one.
		jdbcTemplate.update("UPDATE userinfo SET snkey=? WHERE epid=?", snKey, user.getEpid());
		user.setSnkey(snKey);
		// The privilege list is added to the same map that checkUser returned, so the reply also
		// carries the user object.
		map.put("list", groupprivilegeService.getPvnos(user.getEpid()));
		return map;
	}

	@Override
	public Map<String, Object> logOut(String epno) {
		jdbcTemplate.update("UPDATE userinfo SET snkey=NULL WHERE epno=?", epno);
		return ok();
	}

	@Override
	public Map<String, Object> getSnKey(String epno) {
		Userinfo user = userinfoService.getByEpno(epno);
		return user == null ? UserinfoServiceImpl.noUser() : ok("object", user.getSnkey());
	}

	@Override
	public Map<String, Object> getRoles(String epno) {
		Userinfo user = userinfoService.getByEpno(epno);
		return user == null ? UserinfoServiceImpl.noUser() : ok("list", groupprivilegeService.getPvnos(user.getEpid()));
	}

	@Override
	public Map<String, Object> getMaxChange(String epno) {
		// An employee in several groups gets the highest maxchange of those groups; no group, a
		// deleted user or an unknown number gives 0.
		BigDecimal max = jdbcTemplate.queryForObject("SELECT IFNULL(MAX(pg.maxchange),0) FROM userinfo u JOIN usergroup ug ON ug.epid=u.epid"
				+ " JOIN privilegegroup pg ON pg.pgid=ug.pgid WHERE u.epno=? AND u.deleteflag=0", BigDecimal.class, epno);
		return ok("object", max);
	}

	@Override
	public void getWebsiteDatetime() {
		getWebsiteDatetime(CompareDB.getWebUrl());
	}

	private void getWebsiteDatetime(String webUrl) {
		try {
			// The central server is expected to reply with a "datetime" field formatted as
			// "yyyy-MM-dd HH:mm:ss".
			String datetime = (String) postCloud(webUrl + "store/getDatetime.do", new HashMap<String, Object>()).get("datetime");
			Date store = new Date();
			Date web = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
			// The difference is in whole seconds, web minus store: a web time of 12:00:05 against
			// a store time of 12:00:00 stores 5, and a store clock that runs ahead stores a
			// negative value.
			jdbcTemplate.update("INSERT INTO websitedatetime(webtime, storetime, difference) VALUES (?,?,?)",
					web, store, (web.getTime() - store.getTime()) / 1000);
		} catch (Exception e) {
			// Any failure, whether network, a missing field or a parse error, is only logged, so
			// callers never see an exception and no row is written.
			logger.error("获取总部时间失败", e);
		}
	}
}
