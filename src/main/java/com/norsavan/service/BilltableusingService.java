/*
 * Declares one operation that takes a BilltableusingReq and returns a response map.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.BilltableusingReq;

public interface BilltableusingService {

	Map<String, Object> billTableUsing(BilltableusingReq req);
}
