/*
 * Declares openCashBox, which takes a DrawBillReq, and an int-valued getMaxId.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.DrawBillReq;

public interface CashboxService {
	Map<String, Object> openCashBox(DrawBillReq req) throws Exception;

	int getMaxId();
}
