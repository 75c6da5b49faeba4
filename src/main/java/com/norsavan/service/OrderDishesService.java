/*
 * Declares orderDishes, which takes an OrderDishesReq and may throw any checked Exception.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.bean.OrderDishesReq;

public interface OrderDishesService {
	Map<String, Object> orderDishes(OrderDishesReq req) throws Exception;
}
