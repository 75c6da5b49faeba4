package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.service.DishesService;

@Service
public class DishesServiceImpl extends BaseService implements DishesService {

	@Override
	public Map<String, Object> getDishesForPosReport() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getSellOffDishes(Integer rcid, int ptid, Integer guqingtype) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getSellOffDishesnew(Integer rcid, int ptid, Integer type, int flag) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getMenudishesDname(Integer dishesid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> sellOffPrint(int rcid, String epno, String computerip) {
		throw new UnsupportedOperationException();
	}
}
