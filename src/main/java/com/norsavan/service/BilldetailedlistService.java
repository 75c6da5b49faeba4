/*
 * Declares the per-line operations on a bill: weighing and weight updates, transferring, opening,
 * returning, hurrying, freeing, discounting and repricing lines, plus kitchen and customer
 * printing. Most take a typed request bean and return a response map. The methods that declare
 * JsonProcessingException let a Jackson serialization failure reach the caller.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.BackDishesReq;
import com.norsavan.bean.DiscountDishesReq;
import com.norsavan.bean.FreeDishesReq;
import com.norsavan.bean.HandleDishQO;
import com.norsavan.bean.HurryDishesReq;
import com.norsavan.bean.OpenDishesReq;
import com.norsavan.bean.TransferDishesReq;
import com.norsavan.bean.UpdateWeightReq;
import com.norsavan.bean.WeighingDishesReq;

public interface BilldetailedlistService {
	Map<String, Object> updateWeight(List<UpdateWeightReq> list);

	Map<String, Object> weighingDishes(WeighingDishesReq req);

	/**
	 * Both transferDishes and freeDishes take a recount flag, while recount below is declared on
	 * its own and takes the bill id as a plain Object.
	 */
	Map<String, Object> transferDishes(TransferDishesReq req, boolean recount) throws JsonProcessingException;

	Map<String, Object> openDishes(OpenDishesReq req) throws JsonProcessingException;

	Map<String, Object> backDishes(BackDishesReq req) throws JsonProcessingException;

	Map<String, Object> backDish(BackDishesReq req) throws JsonProcessingException;

	Map<String, Object> hurryDishes(HurryDishesReq req) throws JsonProcessingException;

	Map<String, Object> hurryOpenDishes(HurryDishesReq req) throws JsonProcessingException;

	Map<String, Object> freeDishes(FreeDishesReq req, boolean recount);

	Map<String, Object> discountDishes(DiscountDishesReq req);

	/**
	 * Unlike the other line operations, changePrice takes a raw line id, a price and an accepting
	 * user instead of a request bean.
	 */
	Map<String, Object> changePrice(int billdetailedid, double price, String acceptuser);

	Map<String, Object> handle(HandleDishQO qo) throws JsonProcessingException;

	Map<String, Object> customerPrint(String tableno, String epno, String computerIp) throws JsonProcessingException;

	Map<String, Object> openBill(String tableno);

	void recount(Object billid);

	/**
	 * printKitchen returns void, so a caller learns of a failure only through the declared
	 * JsonProcessingException or an unchecked exception.
	 */
	void printKitchen(String type, String computerip, String epno, List<Map<String, Object>> lines, String reason) throws JsonProcessingException;
}
