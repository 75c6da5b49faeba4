/*
 * Declares user lookup by epno, a check by login number, card number or password, a password
 * change, user lists, a KDS user list and accredit.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.AccreditReq;
import com.norsavan.bean.ChangePwdReq;
import com.norsavan.model.Userinfo;

public interface UserinfoService {
	Userinfo getByEpno(String epno);
	Map<String, Object> checkUser(String loginNo, String cardNo, String password);
	Map<String, Object> changePwd(ChangePwdReq req, String url);
	Map<String, Object> getUserList(String pvno, int type, int deleteFlag);
	Map<String, Object> getUserlistForKds();
	Map<String, Object> accredit(AccreditReq req);
}
