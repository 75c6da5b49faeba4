package com.norsavan.impl.canpan;


import org.springframework.stereotype.Service;

import com.norsavan.impl.BaseService;
import com.norsavan.service.canpan.DishsService;

@Service
public class DishsServiceImpl extends BaseService implements DishsService {

	@Override
	public void syncDetail(String gatewayurl) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sync() {
		throw new UnsupportedOperationException();
	}
}
