/*
 * Declares saving a list of Takeoutfoodbill, querying by TakeOutFoodReq, updating one bill, and
 * fetching one bill by id.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.TakeOutFoodReq;
import com.norsavan.model.Takeoutfoodbill;

public interface TakeoutfoodbillService {

	Map<String, Object> setTakeoutfoodbill(List<Takeoutfoodbill> list);

	Map<String, Object> getTakeOutBill(TakeOutFoodReq req);

	Map<String, Object> update(Takeoutfoodbill bill);

	Takeoutfoodbill getById(Integer id);
}
