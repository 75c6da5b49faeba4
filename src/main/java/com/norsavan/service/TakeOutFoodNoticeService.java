/*
 * Declares querying notices and updating the status of one notice by id.
 */
package com.norsavan.service;

import java.util.Map;

public interface TakeOutFoodNoticeService {

	Map<String, Object> queryNotice();

	Map<String, Object> updateNoticeStatus(Integer id);
}
