/*
 * Service contract for two take-out bill print operations, delivery and checkout, each taking a
 * TakeOutFoodBillPrintReq and possibly throwing.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.TakeOutFoodBillPrintReq;

public interface BillPrintService {

	Map<String, Object> takeOutFoodBillDeliveryPrint(TakeOutFoodBillPrintReq req) throws Exception;

	Map<String, Object> takeOutFoodBillCheckOutPrint(TakeOutFoodBillPrintReq req) throws Exception;
}
