/*
 * Declares the member grade lookup, adding, cancelling, reporting and printing membership level
 * changes, reporting and printing member city payments, and chargeCommitOrCancle. The report
 * queries return raw row maps, while the print methods return response maps and may throw
 * JsonProcessingException.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.MemberShipLevelChgBean;
import com.norsavan.bean.PrintMemberShipLevelChgBean;

public interface MembergradeService {

	Map<String, Object> getMemberGrade();

	Map<String, Object> addMemberShipLevelChg(MemberShipLevelChgBean bean);

	/**
	 * This cancel is keyed by a businessno string rather than a bean, and it returns nothing.
	 */
	void cancelMemberShipLevelChg(String businessno);

	List<Map<String, Object>> reportMemberShipLevelChg(Map<String, Object> reqMap);

	List<Map<String, Object>> reportMemberCityPayment(Map<String, Object> reqMap);

	Map<String, Object> printMemberShipLevelChg(PrintMemberShipLevelChgBean bean) throws JsonProcessingException;

	Map<String, Object> printReportMemberShipLevelChg(Map<String, Object> reqMap) throws JsonProcessingException;

	Map<String, Object> printReportMemberCityPayment(Map<String, Object> reqMap) throws JsonProcessingException;

	Map<String, Object> chargeCommitOrCancle(Map<String, Object> reqMap);
}
