/*
 * Declares shift operations: the current shift for an epno, shift payment, updating the active
 * flag by shift, shift printing and summary printing, manager inspection and payment info.
 */
package com.norsavan.service;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.BillShiftReq;

public interface BillshiftService {
	Map<String, Object> currentShift(String epno);

	Map<String, Object> shiftPayment(BillShiftReq req) throws Exception;

	Map<String, Object> updateActiveByShift(Map<String, Object> map);

	Map<String, Object> billShiftPrint(Map<String, Object> reqMap) throws Exception;

	Map<String, Object> printerShiftSummary(Map<String, Object> reqMap) throws JsonProcessingException;

	Map<String, Object> getManagerInspect(Map<String, Object> reqMap);

	Map<String, Object> getShiftPaymentInfo(Map<String, Object> reqMap);

	/**
	 * Returns the maximum id as a String.
	 */
	String getMaxId();
}
