/*
 * Authenticates users and lists them from the userinfo table, keeping only rows whose deleteflag
 * matches. checkUser is the shared gate: changePwd and accredit both run it first and return its
 * map untouched on any failure. Writes that must reach the head office go through sendCloud, and
 * the local row changes only after that call succeeds.
 */
package com.norsavan.impl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.bean.AccreditReq;
import com.norsavan.bean.ChangePwdReq;
import com.norsavan.model.Userinfo;
import com.norsavan.service.GroupprivilegeService;
import com.norsavan.service.UserinfoService;

@Service
public class UserinfoServiceImpl extends BaseService implements UserinfoService {
	private static final Logger logger = LoggerFactory.getLogger(UserinfoServiceImpl.class);
	/**
	 * Shared column list and deleteflag filter. Callers append further AND clauses and bind
	 * deleteflag as the first argument.
	 */
	private static final String USER_COLS = "SELECT epid, epno, epname, cardno, userstate FROM userinfo WHERE deleteflag=?";

	@Autowired
	private GroupprivilegeService groupprivilegeService;

	static Map<String, Object> noUser() {
		return result("0301", "用户不存在！");
	}

	// POST到总部，总部应答code为0时成功
	static Map<String, Object> sendCloud(String url, Object body) {
		try {
			// String.valueOf lets both a numeric 0 and the string "0" count as success. Any other
			// code, or a logged exception, falls through to 0305.
			if ("0".equals(String.valueOf(postCloud(url, body).get("code")))) {
				return ok();
			}
		} catch (Exception e) {
			logger.error("总部接口调用失败:" + url, e);
		}
		return result("0305", "总部同步失败！");
	}

	@Override
	public Userinfo getByEpno(String epno) {
		return queryOne(Userinfo.class, "SELECT * FROM userinfo WHERE epno=? AND deleteflag=0", epno);
	}

	// 工号+密码或员工卡校验，成功时object为用户(不含密码)
	@Override
	public Map<String, Object> checkUser(String loginNo, String cardNo, String password) {
		// A non-empty card number takes precedence and loginNo is then ignored. Only the
		// login-number path checks the password.
		boolean byCard = StringUtils.isNotEmpty(cardNo);
		Userinfo user = byCard ? queryOne(Userinfo.class, "SELECT * FROM userinfo WHERE cardno=? AND deleteflag=0", cardNo)
				: getByEpno(loginNo);
		if (user == null) {
			return noUser();
		}
		// A null password always fails here. The password check comes before the state check, so a
		// disabled user who gives a wrong password sees 0302.
		if (!byCard && (password == null || !password.equals(user.getUserpwd()))) {
			return result("0302", "密码错误！");
		}
		if (user.getUserstate() == 1) {
			return result("0303", "用户已停用！");
		}
		// The password is cleared on the loaded object before it goes back to the caller.
		user.setUserpwd(null);
		return ok("object", user);
	}

	@Override
	public Map<String, Object> changePwd(ChangePwdReq req, String url) {
		// Passing a null card forces the login-number path, so the old password must match.
		Map<String, Object> map = checkUser(req.getEpno(), null, req.getOldPwd());
		if (!"0".equals(map.get("code"))) {
			return map;
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("epno", req.getEpno());
		body.put("userpwd", req.getNewPwd());
		map = sendCloud(url + "store/changePwd.do", body);
		if ("0".equals(map.get("code"))) {
			// Runs only after the head office has accepted the change, which keeps the local
			// password in step with it.
			jdbcTemplate.update("UPDATE userinfo SET userpwd=? WHERE epno=? AND deleteflag=0", req.getNewPwd(), req.getEpno());
		}
		return map;
	}

	@Override
	public Map<String, Object> getUserList(String pvno, int type, int deleteFlag) {
		// type 1 limits the list to userstate 0; any other value adds no state filter.
		String sql = USER_COLS + (type == 1 ? " AND userstate=0" : "");
		if (pvno == null) {
			return ok("list", query(Userinfo.class, sql, deleteFlag));
		}
		// With a pvno, only users in some usergroup whose pgid has that pvno in groupprivilege are
		// listed.
		return ok("list", query(Userinfo.class, sql + " AND epid IN (SELECT ug.epid FROM usergroup ug"
				+ " JOIN groupprivilege gp ON gp.pgid=ug.pgid WHERE gp.pvno=?)", deleteFlag, pvno));
	}

	@Override
	public Map<String, Object> getUserlistForKds() {
		return ok("list", query(Userinfo.class, USER_COLS + " AND userstate=0 AND kdsflag=1", 0));
	}

	@Override
	public Map<String, Object> accredit(AccreditReq req) {
		Map<String, Object> map = checkUser(req.getLoginNo(), req.getCardNo(), req.getPassword());
		if (!"0".equals(map.get("code"))) {
			return map;
		}
		int epid = ((Userinfo) map.get("object")).getEpid();
		// The epid comes from the Userinfo that checkUser put under object. On success the
		// original checkUser map, including the user, is returned.
		return groupprivilegeService.getPvnos(epid).contains(req.getPvno()) ? map : result("0306", "无此权限！");
	}
}
