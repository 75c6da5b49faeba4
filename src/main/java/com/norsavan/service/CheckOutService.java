/*
 * Declares checkOut, which may throw any checked Exception to its caller.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.CheckOutReq;

public interface CheckOutService {
	Map<String, Object> checkOut(CheckOutReq req) throws Exception;
}
