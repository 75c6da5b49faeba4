package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.service.BilldetailedtmpService;

@Service
public class BilldetailedtmpServiceImpl extends BaseService implements BilldetailedtmpService {

	@Override
	public Map<String, Object> getByDishesno(String dishesno) {
		throw new UnsupportedOperationException();
	}
}
