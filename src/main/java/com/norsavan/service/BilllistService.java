/*
 * Declares table-level bill operations: opening, changing, merging, joining, cancelling and
 * cleaning tables, showing and updating a table bill, discounting and printing it, and a getAll
 * that returns row maps.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.BillDiscountReq;
import com.norsavan.bean.BillPrintReq;
import com.norsavan.bean.CancleTableReq;
import com.norsavan.bean.ChangeTableReq;
import com.norsavan.bean.JoinTableReq;
import com.norsavan.bean.MergeTableReq;
import com.norsavan.bean.OpenTableReq;
import com.norsavan.bean.UpdateTableBillReq;

public interface BilllistService {

	Map<String, Object> openTable(OpenTableReq req);

	Map<String, Object> changeTable(ChangeTableReq req);

	/**
	 * Only mergeTable, joinTable and cancleTable also need webAdd and gatewayUrl, and mergeTable
	 * further takes an int type.
	 */
	Map<String, Object> mergeTable(MergeTableReq req, String webAdd, String gatewayUrl, int type);

	Map<String, Object> joinTable(JoinTableReq req, String webAdd, String gatewayUrl);

	Map<String, Object> cancleTable(CancleTableReq req, String webAdd, String gatewayUrl);

	Map<String, Object> cleanTable(CancleTableReq req);

	Map<String, Object> showTableBill(String tableno);

	Map<String, Object> updateTableBill(UpdateTableBillReq req);

	Map<String, Object> billDiscount(BillDiscountReq req);

	/**
	 * billPrint is the only method here that declares a checked Exception, so callers must handle
	 * any failure type.
	 */
	Map<String, Object> billPrint(BillPrintReq req) throws Exception;

	List<Map<String, Object>> getAll();
}
