/*
 * Service contract for bill queries by shift and date, counter checkout, drawBill and uploading to
 * a web address; counterCheckout and drawBill may throw checked exceptions.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.DrawBillReq;

public interface BillService {
	Map<String, Object> getBillByShift(String epno, int payshift, String paydate, String tableno);

	Map<String, Object> getBillAccount(String paydate);

	Map<String, Object> counterCheckout(DrawBillReq req, String webAdd) throws Exception;

	Map<String, Object> drawBill(DrawBillReq req) throws Exception;

	Map<String, Object> uploadToClouds(String webUrl);
}
