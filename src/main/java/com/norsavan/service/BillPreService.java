/*
 * Service contract with billPre, which may throw, and workOut, which takes a billid and tableno.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.BillPreReq;

public interface BillPreService {
	Map<String, Object> billPre(BillPreReq req) throws Exception;

	Map<String, Object> workOut(Integer billid, String tableno);
}
