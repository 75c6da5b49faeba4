/*
 * Declares setSellOfnew, which also takes a gateway URL, a typed getAll, deleteForOldDishes, and
 * selloff query and print methods. Those methods share DishesService's signatures, except that
 * getSellOffDishesnew here takes no flag.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.SellOffReq;
import com.norsavan.model.Guqing;

public interface GuqingService {

	Map<String, Object> setSellOfnew(SellOffReq req, String gatewayurl);

	List<Guqing> getAll();

	void deleteForOldDishes();

	Map<String, Object> getSellOffDishes(Integer rcid, int ptid, Integer guqingtype);

	Map<String, Object> getSellOffDishesnew(Integer rcid, int ptid, Integer type);

	Map<String, Object> getMenudishesDname(Integer dishesid);

	Map<String, Object> sellOffPrint(int rcid, String epno, String computerip);
}
