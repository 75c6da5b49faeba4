/*
 * Declares the report queries and their print variants: sales, bills, bill details, back or free
 * dishes, business income, bill queries, business daily, bills by today and mobile pay. The
 * queries return response maps, except getBillQuery and getBusinessDaily, which return typed bean
 * lists. Most print methods declare a checked Exception.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.BackInfoReportReq;
import com.norsavan.bean.BillQueryBean;
import com.norsavan.bean.BusinessDailyBean;
import com.norsavan.bean.BusinessIncomeReq;
import com.norsavan.bean.SaleReportReq;

public interface ReportService {

	Map<String, Object> getSaleReport(SaleReportReq req);

	/**
	 * getSaleReportInfo takes a dishesid, a time string and a blid directly instead of a request
	 * bean.
	 */
	Map<String, Object> getSaleReportInfo(int dishesid, String time, int blid);

	Map<String, Object> dishesReportPrint(SaleReportReq req) throws Exception;

	Map<String, Object> getBillReport(Map<String, Object> reqMap);

	Map<String, Object> printBillReport(Map<String, Object> reqMap) throws Exception;

	Map<String, Object> getBillInfoReport(Map<String, Object> reqMap);

	Map<String, Object> getBackInfoReport(BackInfoReportReq req);

	Map<String, Object> printBackOrFreeDishesReport(BackInfoReportReq req) throws Exception;

	Map<String, Object> getBusinessIncome(BusinessIncomeReq req);

	Map<String, Object> businessIncomePrint(BusinessIncomeReq req) throws Exception;

	/**
	 * businessIncomePrintB is the one print variant that declares no exception, and it takes a raw
	 * map instead of BusinessIncomeReq.
	 */
	Map<String, Object> businessIncomePrintB(Map<String, Object> reqMap);

	List<BillQueryBean> getBillQuery(Map<String, Object> reqMap);

	List<BusinessDailyBean> getBusinessDaily(Map<String, Object> reqMap);

	Map<String, Object> buildBillReportB(Map<String, Object> reqMap);

	Map<String, Object> getBillByToday(Map<String, Object> reqMap);

	Map<String, Object> searchMobilePay();

	Map<String, Object> mobilePaymentInfoReport(Map<String, Object> reqMap);

	Map<String, Object> printBillCheckoutorPre(Map<String, Object> reqMap) throws Exception;
}
