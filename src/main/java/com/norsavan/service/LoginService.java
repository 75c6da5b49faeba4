/*
 * Declares login from seven string arguments, then logout, snKey, roles and getMaxChange by epno,
 * and a void getWebsiteDatetime.
 */
package com.norsavan.service;

import java.util.Map;

public interface LoginService {
	Map<String, Object> login(String useType, String loginNo, String cardNo, String password, String snKey, String type, String webUrl);
	Map<String, Object> logOut(String epno);
	Map<String, Object> getSnKey(String epno);
	Map<String, Object> getRoles(String epno);
	Map<String, Object> getMaxChange(String epno);
	void getWebsiteDatetime();
}
