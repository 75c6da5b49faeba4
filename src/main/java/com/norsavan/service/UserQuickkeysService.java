/*
 * Declares get, set and delete of UserQuickkeys, each of which also takes a url string.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.model.UserQuickkeys;

public interface UserQuickkeysService {
	Map<String, Object> getUserQuickkeys(String epno, String url);
	Map<String, Object> setUserQuickkeys(UserQuickkeys userQuickkeys, String url);
	Map<String, Object> deleteUserQuickkeys(String epno, String url);
}
