/*
 * Queues print tasks for takeout bills. Both public methods pass their own print type to
 * printBill, which loads the bill by id and writes it with the request's type through
 * BaseService.print.
 */
package com.norsavan.impl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.bean.TakeOutFoodBillPrintReq;
import com.norsavan.model.Takeoutfoodbill;
import com.norsavan.service.BillPrintService;
import com.norsavan.service.TakeoutfoodbillService;

@Service
public class BillPrintServiceImpl extends BaseService implements BillPrintService {

	@Autowired
	private TakeoutfoodbillService takeoutfoodbillService;

	@Override
	public Map<String, Object> takeOutFoodBillDeliveryPrint(TakeOutFoodBillPrintReq req) throws Exception {
		return printBill(req, "takeOutFoodBillDelivery");
	}

	@Override
	public Map<String, Object> takeOutFoodBillCheckOutPrint(TakeOutFoodBillPrintReq req) throws Exception {
		return printBill(req, "takeOutFoodBillCheckOut");
	}

	private Map<String, Object> printBill(TakeOutFoodBillPrintReq req, String printType) throws Exception {
		Takeoutfoodbill bill = takeoutfoodbillService.getById(req.getId());
		// An unknown id returns code 1001 and queues nothing.
		if (bill == null) {
			return result("1001", "外卖单不存在");
		}
		// The task content is a map of the request type and the whole Takeoutfoodbill object,
		// serialized by Jackson.
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("type", req.getType());
		content.put("bill", bill);
		return print(req.getComputerip(), printType, content);
	}
}
