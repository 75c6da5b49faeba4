/*
 * Declares dish queries for the POS report, selloff lists by rcid and ptid, a dish name lookup,
 * and selloff printing. Here getSellOffDishesnew takes an extra int flag.
 */
package com.norsavan.service;

import java.util.Map;

public interface DishesService {
	Map<String, Object> getDishesForPosReport();
	Map<String, Object> getSellOffDishes(Integer rcid, int ptid, Integer guqingtype);
	Map<String, Object> getSellOffDishesnew(Integer rcid, int ptid, Integer type, int flag);
	Map<String, Object> getMenudishesDname(Integer dishesid);
	Map<String, Object> sellOffPrint(int rcid, String epno, String computerip);
}
