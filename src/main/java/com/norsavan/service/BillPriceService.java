/*
 * Service contract for getPtidNow, getDate and validateBillCount; WithdrawmoneyServiceImpl uses
 * getDate as its dayvalue.
 */
package com.norsavan.service;



public interface BillPriceService {
	int getPtidNow();
	String getDate();
	void validateBillCount() throws Exception;
}
