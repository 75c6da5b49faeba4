package com.norsavan.impl;

import java.util.Map;
import com.norsavan.bean.OrderDishesReq;

import org.springframework.stereotype.Service;

import com.norsavan.service.OrderDishesService;

@Service
public class OrderDishesServiceImpl extends BaseService implements OrderDishesService {

	@Override
	public Map<String, Object> orderDishes(OrderDishesReq req) throws Exception {
		throw new UnsupportedOperationException();
	}
}
