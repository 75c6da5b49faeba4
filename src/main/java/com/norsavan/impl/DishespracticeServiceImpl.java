package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.service.DishespracticeService;

@Service
public class DishespracticeServiceImpl extends BaseService implements DishespracticeService {

	@Override
	public Map<String, Object> getPracticeByDishesno(String dishesno) {
		throw new UnsupportedOperationException();
	}
}
